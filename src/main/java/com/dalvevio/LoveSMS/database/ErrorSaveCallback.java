/*
 * Save callback for a single error record: a failed Parse save hands its exception to
 * ParseErrorHandler, and a successful one is ignored.
 */
package com.dalvevio.LoveSMS.database;

import com.dalvevio.LoveSMS.Utlise.ParseErrorHandler;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class ErrorSaveCallback implements SaveCallback {

    final ErrorReporter reporter;

    ErrorSaveCallback(final ErrorReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void done(final ParseException e) {
        if (null != e) {
            ParseErrorHandler.handleParseError(e);
        }
    }
}
