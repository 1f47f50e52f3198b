/*
 * Completion callback for the queued share record saved by sendShardMessage; a null exception
 * means success and nothing happens, while any failure goes to ParseErrorHandler.
 */
package com.dalvevio.LoveSMS.fragment;

import com.dalvevio.LoveSMS.Utlise.ParseErrorHandler;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class SaveMessageCallback implements SaveCallback {
    final MessageFragment owner;

    SaveMessageCallback(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            ParseErrorHandler.handleParseError(e);
        }
    }
}
