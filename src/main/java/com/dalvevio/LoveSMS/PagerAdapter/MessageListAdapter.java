/*
 * Binds a list of MessageItem rows to simple_list_item_1 rows, showing each title and a new icon
 * for status 1, and reports taps to itemClickListener through MessageViewHolder.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevio.LoveSMS.R;

import java.util.ArrayList;

public final class MessageListAdapter extends RecyclerView.Adapter {
    public OnMessageClickListener itemClickListener;
    /**
     * Raw list holding MessageItem entries; the adapter keeps the caller's reference, so changes
     * made to it elsewhere appear after a notify call.
     */
    private final ArrayList items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
        messageViewHolder.title.setText(((MessageItem) this.items.get(i)).title);
        // Only status 1 shows the icon; otherwise it is INVISIBLE, keeping its space rather
        // than GONE.
        if (((MessageItem) this.items.get(i)).status != 1) {
            messageViewHolder.newIcon.setVisibility(View.INVISIBLE);
        } else {
            messageViewHolder.newIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MessageViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item_1, parent, false));
    }

    public MessageListAdapter(ArrayList items) {
        this.items = items;
    }

    @Override
    public final long getItemId(int i) {
        // Ids come from MessageItem.id; RecyclerView uses them only when stable ids are enabled on
        // the adapter.
        return ((MessageItem) this.items.get(i)).id;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
