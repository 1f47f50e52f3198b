/*
 * Caches the title and new-icon views of one message row, and forwards taps on the row to the
 * owning adapter's itemClickListener with the row's adapter position.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.LoveSMS.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final MessageListAdapter adapter;
    final TextView title;
    final ImageView newIcon;

    public MessageViewHolder(MessageListAdapter messageListAdapter, View view) {
        super(view);
        this.adapter = messageListAdapter;
        this.title = (TextView) view.findViewById(R.id.text1);
        this.newIcon = (ImageView) view.findViewById(R.id.imageNew);
        // The whole row is clickable, not only the text.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.itemClickListener.onItemClick(view, getAdapterPosition());
    }
}
