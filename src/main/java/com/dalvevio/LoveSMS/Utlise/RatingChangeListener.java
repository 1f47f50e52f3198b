/*
 * Callback that receives the star count once a rating is submitted.
 */
package com.dalvevio.LoveSMS.Utlise;

public interface RatingChangeListener {
    public void onRatingChanged(float rating);
}
