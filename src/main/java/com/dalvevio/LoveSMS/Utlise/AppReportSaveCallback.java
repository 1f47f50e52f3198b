package com.dalvevio.LoveSMS.Utlise;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * On failure the error is passed to ParseErrorHandler, and success does nothing. session is stored
 * but never read here.
 */
final class LogoutOnSaveCallback implements SaveCallback {
	final ReportDialog session;

	LogoutOnSaveCallback(ReportDialog session) {
		this.session = session;
	}

	public final void done(final ParseException e) {
		if (e != null) {
			ParseErrorHandler.handleParseError(e);
		}
	}
}
