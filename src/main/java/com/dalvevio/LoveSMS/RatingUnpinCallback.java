package com.dalvevio.LoveSMS;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

final class RatingUnpinCallback implements SaveCallback {
    final MyReceiver receiver;

    final ParseObject rating;

    RatingUnpinCallback(MyReceiver myReceiver, ParseObject rating1) {
        receiver = myReceiver;
        this.rating = rating1;
    }

    @Override
    public void done(final ParseException e) {
        if (e == null) {
            rating.unpinInBackground("Rating");
        }
    }
}
