/*
 * Reacts to page changes in MessagePagerFragment. For category 1 it appends more messages from the
 * local database when the last page is reached. It also marks each selected page read, hides the
 * bottom banner on ad placeholder pages, and counts page turns toward an interstitial.
 */
package com.dalvevio.LoveSMS.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvevio.LoveSMS.PagerAdapter.NewsPagerAdapter;
import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;

import java.util.ArrayList;

final class PageChangeHandler implements ViewPager.OnPageChangeListener {
    final MessagePagerFragment fragment;
    /**
     * The list handed in at creation; ad placeholders are checked against it, not against the
     * adapter's items.
     */
    final ArrayList list;

    PageChangeHandler(MessagePagerFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Load the next page of messages when the last one is reached
        if (fragment.viewPager.getCurrentItem() == fragment.pagerAdapter.items.size() - 1 && fragment.categoryId == 1) {
            NewsPagerAdapter pagerAdapter = fragment.pagerAdapter;
            // Requests the next batch using the objectId of the current, last item, appends it to
            // the adapter list, and then closes the database.
            ArrayList newItems = SmsDbUtils.getMessages(DatabaseManager.getInstance().getDatabase(), fragment.categoryId,
                    ((PostListNews) fragment.pagerAdapter.items.get(position)).objectId);
            pagerAdapter.items.addAll(newItems);
            pagerAdapter.notifyDataSetChanged();
            DatabaseManager.getInstance().closeDatabase();
        }
        fragment.pagerAdapter.markAsRead(position);
        // Items whose message is "Adview" are ad placeholders, so the separate bottom banner is
        // hidden while one is shown.
        if ("Adview".equals(((PostListNews) list.get(position)).message)) {
            fragment.bottomBanner.setVisibility(View.GONE);
        } else {
            if (fragment.bottomBanner.getVisibility() != View.VISIBLE)
                fragment.bottomBanner.setVisibility(View.VISIBLE);
        }
        fragment.clickCount++;
        // From the twentieth turn on, every turn tries an interstitial; the count resets only when
        // showInterstitial returns true.
        if (fragment.clickCount >= 20) {
            if (DatabaseManager.getInstance().getAdController().showInterstitial()) {
                fragment.clickCount = 0;
            }
        }

    }
}
