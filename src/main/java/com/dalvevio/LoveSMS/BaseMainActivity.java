/*
 * Launch screen that first sends a screen view to the shared tracker, then hands setting up
 * Message.db to DatabaseInitializer. When prepare() already reports READY, MainActivity starts at
 * once and this activity finishes. In every case, a BaseMainCompletion holding the same intent,
 * the progress bar and the error text is set as the initializer's listener.
 */
package com.dalvevio.LoveSMS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvevio.LoveSMS.database.DatabaseInitializer;
import com.dalvevio.LoveSMS.database.SetupStatus;

/**
 * The launcher: copies Message.db on the first start, then opens MainActivity.
 */
public class BaseMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker tracker = AnalyticsSampleApp.getTracker();
		tracker.setScreenName("BaseMainActivity");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		setContentView(R.layout.activity_base_main);
		Intent intent = new Intent(this, MainActivity.class);
		DatabaseInitializer init = new DatabaseInitializer(getApplicationContext());
		// prepare() returns one of the SetupStatus ints; only READY skips the wait, so NOT_READY
		// or COPYING keep the launcher on screen.
		if (init.prepare() == SetupStatus.READY) {
			startActivity(intent);
			finish();
		}
		init.setListener(new BaseMainCompletion(this, intent, (ProgressBar) findViewById(R.id.progressBar),
				(TextView) findViewById(R.id.errorText)));
	}
}
