package com.dalvevio.LoveSMS;

import com.dalvevio.LoveSMS.database.DatabaseListener;
import com.dalvevio.LoveSMS.database.DatabaseManager;

final class ReceiverCompletionListener implements DatabaseListener {
    final MyReceiver receiver;
    final long time;

    ReceiverCompletionListener(MyReceiver myReceiver, long now) {
        receiver = myReceiver;
        time = now;
    }

    @Override
    public void onResult(boolean b, Exception e) {
        if (b) {
            receiver.syncIfDue(time);
        } else {
            DatabaseManager.getInstance().reportError(e,
                    "MyReceiver.oncompleate");
        }
    }
}
