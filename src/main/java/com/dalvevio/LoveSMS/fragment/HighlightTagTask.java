/*
 * Finds the pager page whose view tag equals the fragment's position as text, such as "3" for
 * position 3, and draws that page above its siblings.
 */
package com.dalvevio.LoveSMS.fragment;

import android.view.View;

final class HighlightTagTask implements Runnable {
    final MessagePagerFragment fragment;

    HighlightTagTask(MessagePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View view = fragment.viewPager.findViewWithTag("" + fragment.position);
        if (view != null) {
            view.bringToFront();
        }
    }
}
