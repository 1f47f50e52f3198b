/*
 * Holds the category and text of a message to share, and turns them into a Parse "MSGES" object.
 * SendMessageLoginCallback keeps one instance until a login completes, then passes its fields to
 * sendMessage.
 */
package com.dalvevio.LoveSMS.Utlise;

import com.parse.ParseObject;
import com.parse.ParseUser;

public final class MessageRecord {
	final String categoryId;
    final int category;
	final String message;

	public MessageRecord(final String categoryId, final int category, final String message) {
		this.categoryId = categoryId;
        this.category = category;
		this.message = message;
	}

    public static void sendMessage(final ParseUser parseUser, final String categoryId, final int category, final String message) {
        // Each call creates a new row; saveEventually queues the save and errors go to
        // ParseErrorLogCallback, so the caller gets no result.
        final ParseObject messageRecord = new ParseObject("MSGES");
        messageRecord.put("MESSAGE", message);
        messageRecord.put("MSG_CAT", category);
        messageRecord.put("Nikname", UserUtils.getNickname());
        messageRecord.put("userShare", parseUser);
        // New messages always start unaccepted.
        messageRecord.put("Accepted", false);
        // Points to the CAT object whose id is categoryId, built without fetching that object.
        messageRecord.put("CATOGREY", ParseObject.createWithoutData("CAT", categoryId));
        messageRecord.saveEventually(new ParseErrorLogCallback());
    }

}
