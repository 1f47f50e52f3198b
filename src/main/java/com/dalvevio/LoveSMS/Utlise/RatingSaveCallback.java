/*
 * Passes any error from saving a rating to ParseErrorHandler; a successful save needs no further
 * step.
 */
package com.dalvevio.LoveSMS.Utlise;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class RatingSaveCallback implements SaveCallback {
    final RatingDialog fragment;

    RatingSaveCallback(RatingDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void done(ParseException e) {
        if (e != null) {
            ParseErrorHandler.handleParseError(e);
        }
    }
}
