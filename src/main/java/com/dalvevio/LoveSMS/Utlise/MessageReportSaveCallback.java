package com.dalvevio.LoveSMS.Utlise;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * On failure the error is passed to ParseErrorHandler, and success does nothing. dialog is stored
 * but never read here.
 */
final class MessageReportSaveCallback implements SaveCallback {
	final ReportDialog dialog;

	MessageReportSaveCallback(ReportDialog dialog) {
		this.dialog = dialog;
	}

	public final void done(final ParseException e) {
			if (e !=null) {
				ParseErrorHandler.handleParseError(e);
			}
	}



}
