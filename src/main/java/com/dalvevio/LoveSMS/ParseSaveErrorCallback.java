/*
 * Save callback that passes a failed save's exception to ParseErrorHandler.handleParseError; a
 * successful save triggers nothing.
 */
package com.dalvevio.LoveSMS;

import com.dalvevio.LoveSMS.Utlise.ParseErrorHandler;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class ParseSaveErrorCallback implements SaveCallback {
    final MainActivity activity;

    ParseSaveErrorCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseException e) {
        if (e != null) {
            ParseErrorHandler.handleParseError(e);
        }
    }
}
