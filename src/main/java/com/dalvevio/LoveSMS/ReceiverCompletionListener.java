/*
 * Database callback for MyReceiver: on success it calls syncIfDue with the start time captured at
 * creation; otherwise it reports the exception under the MyReceiver.oncompleate tag.
 */
package com.dalvevio.LoveSMS;

import com.dalvevio.LoveSMS.database.DatabaseListener;
import com.dalvevio.LoveSMS.database.DatabaseManager;

final class ReceiverCompletionListener implements DatabaseListener {
    final MyReceiver receiver;
    final long startTime;

    ReceiverCompletionListener(MyReceiver myReceiver, long startTime) {
        receiver = myReceiver;
        this.startTime = startTime;
    }

    @Override
    public void onResult(boolean success, Exception e) {
        if (success) {
            receiver.syncIfDue(startTime);
        } else {
            DatabaseManager.getInstance().reportError(e,
                    "MyReceiver.oncompleate");
        }
    }
}
