/*
 * Turns a tap on a list row into an OpenFragmentTask that runs 200 ms later on the calling
 * thread's looper, with the row index and the tapped view.
 */
package com.dalvevio.LoveSMS.fragment;

import android.os.Handler;
import android.view.View;

import com.dalvevio.LoveSMS.PagerAdapter.OnNewsClickListener;

final class ItemClickHandler implements OnNewsClickListener {
    final MessageListFragment fragment;

    ItemClickHandler(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        new Handler().postDelayed(new OpenFragmentTask(this, position, view), 200);
    }
}
