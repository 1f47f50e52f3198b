/*
 * Save callback for queued saves; it hands any error to ParseErrorHandler and does nothing on
 * success.
 */
package com.dalvevio.LoveSMS.Utlise;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class ParseErrorLogCallback implements SaveCallback{

    ParseErrorLogCallback() {
    }

    public final void done(final ParseException e) {
            if ( e !=null) {
                ParseErrorHandler.handleParseError(e);
            }
    }
}
