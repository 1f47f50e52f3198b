/*
 * Completion handler for saving the nickname to the current Parse user; errors go to
 * ParseErrorHandler, while success and fragment go unused.
 */
package com.dalvevio.LoveSMS.Utlise;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class NickNameSaveCallback implements SaveCallback {

    final NickNameDialogFragment fragment;

    NickNameSaveCallback(NickNameDialogFragment nickNameDialogFragment) {
        this.fragment = nickNameDialogFragment;
    }

    public final void done(final ParseException e) {
            if ( e !=null) {
                ParseErrorHandler.handleParseError(e);
            }
    }
}
