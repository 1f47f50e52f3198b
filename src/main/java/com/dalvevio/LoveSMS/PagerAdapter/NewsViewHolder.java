/*
 * Caches the title, subtitle, new badge and card views of one news row, and sends taps on the row
 * to the adapter's listener with the row's adapter position.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.LoveSMS.R;

public final class NewsViewHolder extends BaseViewHolder implements View.OnClickListener {
    final NewsListAdapter adapter;
    final CardView cardView;
    final TextView descriptionView;
    final ImageView newBadge;
    public final TextView titleView;

    public NewsViewHolder(NewsListAdapter newsListAdapter, View view) {
        super(view);
        this.adapter = newsListAdapter;
        this.titleView = (TextView) view.findViewById(R.id.text1);
        this.newBadge = (ImageView) view.findViewById(R.id.imageNew);
        this.descriptionView = (TextView) view.findViewById(R.id.text2);
        // The card is looked up inside the inflated row so onBindViewHolder can recolor it for
        // each mode.
        this.cardView = (CardView) view.findViewById(R.id.CardView);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        this.adapter.listener.onItemClick(view, getAdapterPosition());
    }
}
