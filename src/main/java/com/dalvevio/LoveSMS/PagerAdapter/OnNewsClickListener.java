/*
 * Receives the tapped news card view and its adapter position.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.view.View;

public interface OnNewsClickListener {
    void onItemClick(View view, int position);
}
