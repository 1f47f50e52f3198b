/*
 * Applies a submitted rating in memory: one more rater, the value added to stars, then a redraw,
 * e.g. 14/4 plus 5 gives 19/5, shown as 3.8.
 */
package com.dalvevio.LoveSMS.fragment;

import android.view.View;

import com.dalvevio.LoveSMS.Utlise.RatingChangeListener;

final class RatingSubmitListener implements RatingChangeListener {
    final View view;
    final MessageFragment owner;

    RatingSubmitListener(MessageFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onRatingChanged(float ratingValue) {
        owner.news.usersRate++;
        owner.news.stars += ratingValue;
        owner.showRating(view);

    }
}
