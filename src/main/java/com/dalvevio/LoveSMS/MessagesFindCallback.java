/*
 * Receives one page of messages from the query started at time since; on success the list goes to
 * MessageSyncRunnable on a new thread.
 */
package com.dalvevio.LoveSMS;

import com.dalvevio.LoveSMS.Utlise.ParseErrorHandler;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class MessagesFindCallback implements FindCallback<ParseObject> {
    final MyReceiver receiver;
    final Long since;

    MessagesFindCallback(MyReceiver myReceiver, Long time) {
        receiver = myReceiver;
        since = time;
    }

    @Override
    public void done(final List<ParseObject> messages, ParseException e) {
        if (e == null) {

            new Thread(new MessageSyncRunnable(this, messages)).start();

        } else {
            // On failure the sync stops without a retry and reports the count gathered so far.
            ParseErrorHandler.handleParseError(e);
            MyReceiver.resetSyncRunning();
            MyReceiver.onSyncFinished(receiver, receiver.newMessageCount);
        }
    }
}
