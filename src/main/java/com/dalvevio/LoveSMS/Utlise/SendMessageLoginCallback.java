/*
 * Completes a deferred share: when the login succeeds, the held MessageRecord is posted as the
 * newly logged-in user, and on a login error the message is dropped without notice.
 */
package com.dalvevio.LoveSMS.Utlise;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

public final class SendMessageLoginCallback implements LogInCallback {

    final MessageRecord messageRecord;

    public SendMessageLoginCallback(final MessageRecord messageRecord) {
        this.messageRecord = messageRecord;
    }

    public final void done(final ParseUser parseUser, final ParseException e) {
            if (e == null) {
                MessageRecord.sendMessage(parseUser, messageRecord.categoryId, messageRecord.category, messageRecord.message);
            }
    }
}
