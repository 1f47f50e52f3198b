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
        MainActivity.selectDrawerItem(activity, position);
        activity.drawerLayout.e(activity.leftDrawer);
    }
}
