/*
 * Continues a rating submission after an anonymous Parse login, carrying the star count, message
 * reference, category id and note captured when Send was pressed. If the login succeeds, the
 * rating is saved under the new user; if it fails, the rating is pinned locally under the "Rating"
 * label instead.
 */
package com.dalvevio.LoveSMS.Utlise;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

final class RatingLogInCallback implements LogInCallback {
    final RatingDialog fragment;
    final int rating;
    final ParseObject messageObject;
    final int catId;
    final String description;

    RatingLogInCallback(RatingDialog fragment, int rating, ParseObject messageObject, int catId, String description) {
        this.fragment = fragment;
        this.rating = rating;
        this.messageObject = messageObject;
        this.catId = catId;
        this.description = description;
    }

    @Override
    public final void done(ParseUser user, ParseException e) {
        if (e == null) {
            /*
             * Save rating
             *
             */
            fragment.saveRating(user, rating, messageObject, catId, description);

        } else
            RatingDialog.pinRatingLocally(rating, messageObject, catId, description);

    }
}
