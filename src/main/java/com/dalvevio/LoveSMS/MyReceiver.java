/*
 * Runs the background sync of new messages from Parse. A connectivity change schedules a sync
 * 120000 ms (two minutes) later through SyncScheduler. A "Sync" broadcast checks that the local
 * database is ready and the stored sync_time has passed, then queries accepted messages newer than
 * the saved time, with MessagesFindCallback handling the rows. The static syncRunning flag blocks
 * a second query while one is in flight. onSyncFinished then posts a notification, stores the next
 * sync time and starts the rating, version and free-premium queries.
 */
package com.dalvevio.LoveSMS;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.dalvevio.LoveSMS.Utlise.SyncScheduler;
import com.dalvevio.LoveSMS.database.DatabaseCopyTask;
import com.dalvevio.LoveSMS.database.DatabaseInitializer;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.SetupStatus;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyReceiver extends BroadcastReceiver {
	static boolean syncRunning = false;

	int newMessageCount = 0;
	SharedPreferences prefs;
	/**
	 * Context and prefs are set on each onReceive and are read later through this receiver by the
	 * asynchronous callbacks.
	 */
	Context context ;

	/**
	 * Receives the count of new rows. Only a positive count can raise a notification, and only
	 * while pref_key_nofication is on, which defaults to true. The fixed notification id makes
	 * each new notice replace the previous one.
	 */
	static void onSyncFinished(MyReceiver receiver, int newMessages) {
		if (newMessages > 0) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(receiver.context);
			if (settings.getBoolean("pref_key_nofication", true)) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(receiver.context)
						.setSmallIcon(R.drawable.ic_stat_nofication);
				builder.setContentTitle(receiver.context.getString(R.string.app_name))
						.setContentText(newMessages + " : " + receiver.context.getString(R.string.newSMS));
				Intent intent = new Intent(receiver.context, MainActivity.class);
				intent.setAction("nofication");
				PendingIntent pendingIntent = PendingIntent.getActivity(receiver.context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				if (settings.getBoolean("pref_key_nofication_ring", true)) {
					builder.setSound(Uri.parse(settings.getString("ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString())));
				}
				builder.setContentIntent(pendingIntent);
				builder.setAutoCancel(true);
				((NotificationManager) receiver.context.getSystemService(Context.NOTIFICATION_SERVICE))
						.notify(67654568, builder.build());
			}
			// next sync in 23 hours
			receiver.prefs.edit().putLong("sync_time", System.currentTimeMillis() + 82800000L).apply();
		} else {
			// nothing new, try again in 5 hours
			receiver.prefs.edit().putLong("sync_time", System.currentTimeMillis() + 18000000L).apply();
		}
		ParseQuery<ParseObject> ratingsQuery = ParseQuery.getQuery("RATEING");
		ratingsQuery.fromLocalDatastore();
		ratingsQuery.fromPin("Rating");
		ratingsQuery.findInBackground(new UserLoginFindCallback(receiver));
		ParseQuery.getQuery("APP_vertion").findInBackground(new VersionCheckCallback(receiver));
		// Matches a free-premium row only when every listed Build field and the Android release
		// equal this device's values.
		ParseQuery<ParseObject> premiumQuery = ParseQuery.getQuery("freepremuime");
		premiumQuery.whereEqualTo("BRAND", Build.BRAND);
		premiumQuery.whereEqualTo("DEVICE", Build.DEVICE);
		premiumQuery.whereEqualTo("DISPLAY", Build.DISPLAY);
		premiumQuery.whereEqualTo("FINGERPRINT", Build.FINGERPRINT);
		premiumQuery.whereEqualTo("HARDWARE", Build.HARDWARE);
		premiumQuery.whereEqualTo("HOST", Build.HOST);
		premiumQuery.whereEqualTo("ID", Build.ID);
		premiumQuery.whereEqualTo("MANUFACTURER", Build.MANUFACTURER);
		premiumQuery.whereEqualTo("MODEL", Build.MODEL);
		premiumQuery.whereEqualTo("PRODUCT", Build.PRODUCT);
		premiumQuery.whereEqualTo("SERIAL", Build.SERIAL);
		premiumQuery.whereEqualTo("TYPE", Build.TYPE);
		premiumQuery.whereEqualTo("USER", Build.USER);
		premiumQuery.whereEqualTo("android_verstion", Build.VERSION.RELEASE);
		premiumQuery.getFirstInBackground(new FreeTrialCallback(receiver));
	}

	/**
	 * Attaches the user to each rating object and saves it eventually. RatingUnpinCallback
	 * receives the result of each save.
	 */
	static void assignUser(MyReceiver receiver, ParseUser user, List list) {
		for (ParseObject object : (List<ParseObject>) list) {
			object.put("user", user);
			object.saveEventually(new RatingUnpinCallback(receiver, object));
		}
	}

	/**
	 * Parameter indexes 1 to 6 must match the placeholder order of the statement the caller
	 * compiled. A missing userShare binds "U", and missing stares or users bind 0. MESSAGE,
	 * MSG_CAT and the objectId are bound without any check.
	 */
	static void bindMessage(ParseObject message, SQLiteStatement statement) {
		statement.bindString(1, message.getString("MESSAGE"));
		statement.bindString(2, message.has("userShare") ? message.getParseObject("userShare").getString("nikName") : "U");
		statement.bindLong(3, message.has("stares") ? message.getInt("stares") : 0L);
		statement.bindLong(4, message.has("users") ? message.getInt("users") : 0L);
		statement.bindLong(5, message.getInt("MSG_CAT"));
		statement.bindString(6, message.getObjectId());
	}

	// marks the running sync as finished
	static boolean resetSyncRunning() {
		syncRunning = false;
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context ;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			SyncScheduler syncScheduler = new SyncScheduler(this.context);
			syncScheduler.scheduleSync(120000L);
		}else if ("Sync".equals(intent.getAction())) {
			startSync();
		}
	}

	/**
	 * Does nothing while DatabaseCopyTask is copying. When prepare already reports READY, the due
	 * check runs at once. The ReceiverCompletionListener is attached in every case, carrying the
	 * same start time.
	 */
	private synchronized void startSync() {
		if (!DatabaseCopyTask.copying) {
			// This value becomes the updatedAt lower bound of the query. AppConstants.startTime
			// applies until a "time" value is stored.
			final Long startTime = prefs.getLong("time", AppConstants.startTime);
			DatabaseInitializer init = new DatabaseInitializer(context);
			if(init.prepare() == SetupStatus.READY) {
				syncIfDue(startTime);
			}
			init.setListener(new ReceiverCompletionListener(this, startTime));
		}
	}

	final void syncIfDue(Long startTime) {
		// With no stored sync_time, the default of 0 is always in the past, so the first run
		// always syncs.
		if (prefs.getLong("sync_time", 0) < System.currentTimeMillis()) {
			fetchNewMessages(startTime);
		}
	}

	final void fetchNewMessages(Long startTime) {
		// Returns without querying while another fetch holds syncRunning.
		if (syncRunning == false) {
			syncRunning = true;
			ParseQuery<ParseObject> query = ParseQuery.getQuery("MSGES");
			query.whereEqualTo("Accepted", true);
			Date time = new Date();
			time.setTime(startTime);
			query.selectKeys(AppConstants.messageColumns);
			// The bound is strictly greater than the start time. With ascending order and a
			// 100-row limit, each batch covers the oldest 100 updates after that time.
			query.whereGreaterThan("updatedAt", time);
			query.setLimit(100);
			query.orderByAscending("updatedAt");
			query.include("userShare");
			// The category ids are read and the database is closed before the async query runs. A
			// null list leaves the query unfiltered by category.
			ArrayList<String> catogries = SmsDbUtils.getCategoryParseIds(DatabaseManager.getInstance().getDatabase());
			DatabaseManager.getInstance().closeDatabase();
			if (catogries != null) {
				query.whereContainedIn("CATOGREY", catogries);
			}
			query.findInBackground(new MessagesFindCallback(this, startTime));
		}
	}
}
