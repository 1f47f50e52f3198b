/*
 * Holds one news-list ad row, whose root view is itself the LinearLayout that receives the banner.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.view.View;
import android.widget.LinearLayout;

public final class AdViewHolder extends BaseViewHolder {
    final NewsListAdapter adapter;
    public final LinearLayout container;

    public AdViewHolder(NewsListAdapter newsListAdapter, View view) {
        super(view);
        this.adapter = newsListAdapter;
        this.container = (LinearLayout) view;
    }
}
