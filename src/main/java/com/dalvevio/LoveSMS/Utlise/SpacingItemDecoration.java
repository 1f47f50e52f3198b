/*
 * RecyclerView decoration that spaces items evenly: half the spacing on each side, a full gap
 * below every item, and a gap above the first item only.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(final int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
            final RecyclerView.State state) {
        // With spacing 16 the offsets are left 8, right 8, bottom 16, plus top 16 at position 0;
        // an odd spacing such as 15 gives 7 per side through integer division.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing;
        // Add top margin only for the first item
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
