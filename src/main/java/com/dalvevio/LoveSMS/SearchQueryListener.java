/*
 * Search box listener for MainActivity: a submitted query of two or more characters, or typed text
 * longer than five, opens a MessageListFragment in search mode.
 */
package com.dalvevio.LoveSMS;

import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;

import com.dalvevio.LoveSMS.Utlise.SnackbarHelper;
import com.dalvevio.LoveSMS.fragment.MessageListFragment;

final class SearchQueryListener implements SearchView.OnQueryTextListener {

    final MainActivity activity;


    SearchQueryListener(MainActivity activity) {

        this.activity = activity;


    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Example: a one-character query shows the short-text snackbar and returns true, so the
        // submit counts as handled and no search runs.
        if (query.length() < 2) {
            SnackbarHelper.showSnackbar(R.string.shortTextproblem, activity, Snackbar.LENGTH_LONG, activity.findViewById(R.id.drawer_layout));
            return true;

        } else {
            MenuItemCompat.collapseActionView(activity.searchMenuItem);
            // Collapses the action view first, then shows the results and sends a Serch/Submit
            // event with the query.
            activity.showFragment(MessageListFragment.newInstance(AppConstants.modeSearch, query), query, AppConstants.modeSearch);
            MainActivity.sendEvent("Serch", "Submit", query);
        }


        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Live search starts at six characters, for example abcdef, and closes the drawer first if
        // it is open.
        if (newText.length() > 5) {
            if (activity.drawerLayout.isDrawerOpen(activity.leftDrawer)) {
                activity.drawerLayout.closeDrawer(activity.leftDrawer);

            }

            activity.showFragment(MessageListFragment.newInstance(AppConstants.modeSearch, newText), newText, AppConstants.modeSearch);


        }
        return false;


    }
}
