/*
 * Forwards an incoming share intent, with its action, data and EXTRA_TEXT, to MainActivity in a
 * new task once the local database is ready. When prepare reports READY, MainActivity starts and
 * this activity finishes at once, and ShareStartCallback is attached in every case. While
 * DatabaseCopyTask is copying, nothing is started and an exception is reported instead.
 */
package com.dalvevio.LoveSMS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvevio.LoveSMS.Utlise.ExceptionReporter;
import com.dalvevio.LoveSMS.database.DatabaseCopyTask;
import com.dalvevio.LoveSMS.database.DatabaseInitializer;
import com.dalvevio.LoveSMS.database.SetupStatus;

public class SHAREUS extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker tracker = AnalyticsSampleApp.getTracker();
		tracker.setScreenName("SHAREUS");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		Intent i = new Intent(this, MainActivity.class);
		i.setAction(getIntent().getAction());
		i.setData(getIntent().getData());
		i.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!DatabaseCopyTask.copying) {
			DatabaseInitializer init = new DatabaseInitializer(getApplicationContext());
			if (init.prepare() == SetupStatus.READY) {
				startActivity(i);
				finish();
			}
			init.setListener(new ShareStartCallback(this, i));
		} else {
			ExceptionReporter.reportException(new Exception(), "SHAREUS:DatabaseSetupTask.itisWork and program con not open");
		}
	}
}
