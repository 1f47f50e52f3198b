/*
 * Receives the tapped message row view and its adapter position.
 */
package com.dalvevio.LoveSMS.PagerAdapter;

import android.view.View;

public interface OnMessageClickListener {
    void onItemClick(View view, int position);
}
