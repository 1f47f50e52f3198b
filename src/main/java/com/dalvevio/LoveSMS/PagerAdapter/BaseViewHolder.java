/*
 * Common holder type, so news and ad rows share one binding signature.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
