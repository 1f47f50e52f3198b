/*
 * Handles taps on the rating dialog's Send button in place of the dialog's default click, which
 * would close the dialog.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.dalvevio.LoveSMS.R;

final class RatingClickListener implements View.OnClickListener {
    final RatingDialog fragment;
    final AlertDialog dialog;

    RatingClickListener(RatingDialog fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // A rating of zero means no star was chosen, so the dialog stays open and the bar shakes;
        // any positive rating is submitted and the dialog closes.
        if (fragment.ratingBar.getRating() > 0.0f) {
            fragment.performAction(ActionType.RATE, fragment.getActivity());
            this.dialog.dismiss();
            return;
        }
        fragment.ratingBar.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.shake));
    }
}
