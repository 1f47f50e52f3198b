/*
 * Sends an exception hit to the app's analytics tracker, always marked fatal.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvevio.LoveSMS.AnalyticsSampleApp;

public final class ExceptionReporter {
	public static void reportException(final Exception exception, final String exeptionDescription) {
		// The description is the caller's text followed, with no separators, by the exception's
		// cause (the text "null" when there is none) and its full stack trace.
		final Tracker tracker = AnalyticsSampleApp.getTracker();
		// Build and send exception.
		tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exeptionDescription + exception.getCause() + Log.getStackTraceString(exception))
				.setFatal(true).build());
	}
}
