/*
 * After a rating saves, removes it from the local Rating pin group; if the save fails, the rating
 * is left pinned.
 */
package com.dalvevio.LoveSMS;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

final class RatingUnpinCallback implements SaveCallback {
    final MyReceiver receiver;

    final ParseObject rating;

    RatingUnpinCallback(MyReceiver myReceiver, ParseObject rating) {
        receiver = myReceiver;
        this.rating = rating;
    }

    @Override
    public void done(final ParseException e) {
        if (e == null) {
            rating.unpinInBackground("Rating");
        }
    }
}
