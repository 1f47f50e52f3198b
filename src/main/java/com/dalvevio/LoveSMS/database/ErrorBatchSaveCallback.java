/*
 * When the Parse save of a batch error record finishes with an error, that error is passed to
 * ParseErrorHandler; a successful save does nothing.
 */
package com.dalvevio.LoveSMS.database;

import com.dalvevio.LoveSMS.Utlise.ParseErrorHandler;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class ErrorBatchSaveCallback implements SaveCallback {

    final ErrorReporter reporter;

    ErrorBatchSaveCallback(final ErrorReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void done(final ParseException e) {
        if (null != e) {
            ParseErrorHandler.handleParseError(e);
        }
    }
}
