/*
 * Handles clicks in the drawer list: it records the tapped position on MainActivity, shows that
 * drawer item, then closes the left drawer.
 */
package com.dalvevio.LoveSMS;

import com.dalvevio.LoveSMS.Utlise.OnItemClickListener;

final class CategorySelectionListener implements OnItemClickListener {
    final MainActivity activity;

    CategorySelectionListener(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onItemClick(int position) {
        activity.selectedItem = position;
        activity.selectDrawerItem(position);
        activity.drawerLayout.closeDrawer(activity.leftDrawer);
    }
}
