/*
 * Replaces the list fragment with a MessagePagerFragment opened at the tapped index and adds it to
 * the back stack, so Back returns to the list. Before that it disables ads and parks the list
 * adapter's items in DatabaseManager.items, which the pager reads as its pages. On API 21 and up
 * the tapped row becomes a shared element, and both fragments get explode transitions.
 */
package com.dalvevio.LoveSMS.fragment;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.transition.TransitionInflater;
import android.view.View;

import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.database.DatabaseManager;

final class OpenFragmentTask implements Runnable {
    final ItemClickHandler owner;
    final int position;
    final View view;

    OpenFragmentTask(ItemClickHandler owner, int position, View view) {
        this.owner = owner;
        this.position = position;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            DatabaseManager.getInstance().getAdController().setEnabled(false);
            // This must happen before the transaction, because the pager's onViewCreated shows
            // nothing when this slot is null.
            DatabaseManager.getInstance().items = owner.fragment.adapter.items;
            FragmentTransaction ft = owner.fragment.getFragmentManager().beginTransaction();
            // The header text becomes the pager's title, and the list mode becomes its category
            // id.
            Fragment pagerFragment = MessagePagerFragment.newInstance(position, owner.fragment.categoryText.getText().toString(), owner.fragment.position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The same name is given to addSharedElement, which pairs the row with an element
                // of that name in the entering fragment.
                view.setTransitionName("setTransitionName");
                ft.addSharedElement(view, "setTransitionName");
                owner.fragment.setSharedElementReturnTransition(TransitionInflater.from(owner.fragment.getActivity()).inflateTransition(R.transition.change_image_transform));
                owner.fragment.setExitTransition(TransitionInflater.from(owner.fragment.getActivity()).inflateTransition(android.R.transition.explode));
                pagerFragment.setSharedElementEnterTransition(TransitionInflater.from(owner.fragment.getActivity()).inflateTransition(R.transition.change_image_transform));
                pagerFragment.setEnterTransition(TransitionInflater.from(owner.fragment.getActivity()).inflateTransition(android.R.transition.explode));
            }
            ft.replace(R.id.content_frame, pagerFragment);
            ft.addToBackStack(null);
            // Any exception thrown in this block is caught and ignored, so the tap then opens
            // nothing.
            ft.commit();
        } catch (Exception e) {
        }

    }
}
