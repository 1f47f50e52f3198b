/*
 * Reacts to Parse errors: only an invalid session token triggers a background logout, and every
 * other code is ignored.
 */
package com.dalvevio.LoveSMS.Utlise;

import com.parse.ParseException;
import com.parse.ParseUser;

public final class ParseErrorHandler {
	public static void handleParseError(final ParseException e) {
		switch (e.getCode()) {

			case ParseException.INVALID_SESSION_TOKEN:
					// Log out the current user.
					ParseUser.logOutInBackground();
				break;
		}
	}
}
