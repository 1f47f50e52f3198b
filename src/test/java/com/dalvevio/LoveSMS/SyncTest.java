/*
 * Exercises the app's message sync end to end under Robolectric. Messages are created on the
 * server through the REST helper, and the "time" preference is set just below a message's
 * updatedAt so that the message gets fetched. A "Sync" broadcast to MyReceiver, sent directly or
 * by firing the scheduled alarm, then runs the sync. The tests read back the local MESSAGES and
 * MSG_CAT rows, the posted notification, the "sync_time" preference and the error, rating and
 * free-period objects saved on the server. A sync counts as finished once "sync_time" is set,
 * because the receiver stores the next sync time there. The database helpers close the database
 * through DatabaseManager after each query.
 */
package com.dalvevio.LoveSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class SyncTest extends AppTestBase {
    /**
     * One hour in milliseconds (60 * 60 * 1000), so 23 * HOUR is 82800000 ms.
     */
    private static final long HOUR = 3600000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Eight random characters from a UUID go into texts, usernames, device models and category
     * ids, so that server where-queries match only this test's objects.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 8);


    @Test
    public void theAlarmSetAtTheFirstStartSyncsNewMessagesAndNotifies() {
        // After the first start the next alarm must be due in 600000 ms, which is 10 minutes.
        startApp();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertDueIn(600000L, alarm);
        // This user's nikName is expected as the AUTHER column of the synced row.
        String user = rest("POST", "users", "{\"username\":\"u" + tag + "\",\"password\":\"pw\",\"nikName\":\"Nick " + tag + "\"}").optString("objectId");
        String id = createMessage("Hello love " + tag, 1, "catMorning1", user);
        // One millisecond before the message's updatedAt, so the message falls after the stored
        // point and is fetched.
        prefs.edit().putLong("time", updatedAt(id) - 1).apply();

        alarms.fireAlarm(alarm);
        // A positive sync_time shows that the sync triggered by the alarm stored its next time.
        waitFor(() -> prefs.getLong("sync_time", 0) > 0);

        // The row holds the text, the sharer's nickname, stares 7 and users 2 from createMessage,
        // category 1 and IS_NEW 1.
        assertEquals("Hello love " + tag + "|Nick " + tag + "|7|2|1|1", row(id));
        Notification notification = notifications.getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(app.getString(R.string.newSMS)));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The action string is spelled as the app expects it. Opening MainActivity with this
        // intent must show the stop-notification dialog.
        assertEquals("nofication", open.getAction());
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(app.getString(R.string.stopnoficationDailog), title((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void messagesThatFailToSyncAreReportedInOneErrorWithTheDeviceDetails() throws Exception {
        // The tagged model lets the Erorr query below match only this run's report.
        ShadowBuild.setModel("model-" + tag);
        startApp();
        String good = createMessage("Fine " + tag, 2, "catMissing2", null);
        // Both messages have a null MESSAGE and are expected to fail to sync, while the good one
        // still gets stored.
        List<String> bad = Arrays.asList(createMessage(null, 2, "catMissing2", null), createMessage(null, 2, "catMissing2", null));
        prefs.edit().putLong("time", updatedAt(good) - 1).apply();

        sync();

        // With no userShare pointer the author column holds "U".
        assertEquals("Fine " + tag + "|U|7|2|2|1", row(good));
        String where = "{\"MODEL\":\"model-" + tag + "\",\"Erorr_place\":\"Myresicer.AddNewmesage\"}";
        // The error object is saved on the server after the sync, so the test polls for it.
        waitFor(() -> find("Erorr", where).length() > 0);
        JSONArray errors = find("Erorr", where);
        // Exactly one Erorr object must carry both failed messages.
        assertEquals(1, errors.length());
        JSONObject error = errors.getJSONObject(0);
        JSONArray objects = error.getJSONArray("ArrayErorrObject");
        // The objectIds are compared as sets because the order of the failures is not asserted.
        assertEquals(new HashSet<>(bad), new HashSet<>(Arrays.asList(objects.getJSONObject(0).getString("objectId"), objects.getJSONObject(1).getString("objectId"))));
        assertTrue(error.getJSONArray("ArrayErorrMseges").getString(1).contains("IllegalArgumentException"));
        // The report carries the app version 4.5 and Robolectric's brand.
        assertEquals("4.5|robolectric", error.getString("App_verstion") + "|" + error.getString("BRAND"));
    }

    @Test
    public void connectivityChangeSchedulesASyncInTwoMinutesThatCopiesTheDatabaseItself() {
        // No startApp here: the connectivity broadcast alone must schedule the sync.
        String id = createMessage("Connected " + tag, 3, "catNights03", null);
        prefs.edit().putLong("time", updatedAt(id) - 1).apply();

        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Idling the main looper runs the receiver, which sets the alarm.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 120000 ms is two minutes.
        assertDueIn(120000L, alarm);
        // No local database file exists yet, so the sync fired at 115 must create the copy itself
        // before the row can be read at 118.
        assertFalse(app.getDatabasePath("Message.db").exists());
        alarms.fireAlarm(alarm);
        waitFor(() -> prefs.getLong("sync_time", 0) > 0);

        assertEquals("Connected " + tag + "|U|7|2|3|1", row(id));
    }

    @Test
    public void aDatabaseCopyThatFailsInTheReceiverIsReported() throws Exception {
        ShadowBuild.setModel("model-" + tag);
        // A directory named Message.db.tmp, with a file inside, takes the path the copy needs, so
        // the receiver's copy fails.
        File blocker = new File(app.getDatabasePath("Message.db").getPath() + ".tmp", "file");
        // Both mkdirs and createNewFile must succeed, or the copy would not be blocked.
        assertTrue(blocker.getParentFile().mkdirs() && blocker.createNewFile());

        app.sendBroadcast(new Intent(app, MyReceiver.class).setAction("Sync"));

        // The report must name MyReceiver.oncompleate as its place, and its message must contain
        // FileNotFoundException.
        String where = "{\"MODEL\":\"model-" + tag + "\",\"Erorr_place\":\"MyReceiver.oncompleate\"}";
        waitFor(() -> find("Erorr", where).length() > 0);
        assertTrue(find("Erorr", where).getJSONObject(0).getString("erorr_megess").contains("FileNotFoundException"));
    }

    @Test
    public void knownMessagesAreUpdatedOnlyNewOnesFlagTheirCategoryAndTheNextSyncWaits() {
        startApp();
        String id = createMessage("First " + tag, 2, "catMissing2", null);
        // An unaccepted message must not be stored locally (see 143).
        String unaccepted = createMessage("Unaccepted " + tag, 2, "catMissing2", null, false);
        // A message in a category not known locally must not be stored either (see 144).
        String otherCategory = createMessage("Elsewhere " + tag, 2, "catOther" + tag, null);
        prefs.edit().putLong("time", updatedAt(id) - 1).apply();
        sync();
        assertEquals("First " + tag + "|U|7|2|2|1", row(id));
        assertNull(row(unaccepted));
        assertNull(row(otherCategory));
        // A new message in category 2 sets that category's IS_NEW flag in MSG_CAT to 1.
        assertEquals(1, categoryFlag(2));
        // A sync that found messages schedules the next one 23 hours ahead.
        assertNextSyncIn(23 * HOUR);

        // Both flags are cleared, so the second sync shows whether an update alone sets them
        // again.
        sql("UPDATE MESSAGES SET IS_NEW=0 WHERE objectId='" + id + "'");
        sql("UPDATE MSG_CAT SET IS_NEW=0 WHERE _id=2");
        // The changed text and counts must overwrite the existing row rather than add a new one.
        rest("PUT", "classes/MSGES/" + id, "{\"MESSAGE\":\"Changed " + tag + "\",\"stares\":9,\"users\":3}");
        // Resetting sync_time lets the receiver sync again: with a future time it does nothing, as
        // 157-160 show.
        prefs.edit().putLong("sync_time", 0).apply();
        sync();
        // The counts become 9 and 3, and IS_NEW stays 0, because an updated message is not new.
        assertEquals("Changed " + tag + "|U|9|3|2|0", row(id));
        // The category flag also stays 0 after the update.
        assertEquals(0, categoryFlag(2));

        String later = createMessage("Later " + tag, 2, "catMissing2", null);
        // sync_time is still about 23 hours ahead here, so this broadcast must not sync: the
        // receiver is not running and the later message is not stored.
        app.sendBroadcast(new Intent(app, MyReceiver.class).setAction("Sync"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyReceiver.syncRunning);
        assertNull(row(later));
    }

    @Test
    public void aFullPageOfMessagesFetchesTheNextPage() {
        startApp();
        List<String> ids = new ArrayList<>();
        // 101 messages overflow one full page, so the last one can arrive only if the sync fetches
        // the next page.
        for (int i = 0; i < 101; i++) {
            ids.add(createMessage("Page " + i + " " + tag, 3, "catNights03", null));
        }
        prefs.edit().putLong("time", updatedAt(ids.get(0)) - 1).apply();

        sync();

        for (int i = 0; i < 101; i++) {
            assertEquals("Page " + i + " " + tag + "|U|7|2|3|1", row(ids.get(i)));
        }
        // "time" advances to at least the updatedAt of the last message, which is index 100.
        assertTrue(prefs.getLong("time", 0) >= updatedAt(ids.get(100)));
    }

    @Test
    public void theNotificationFollowsItsPreferences() {
        startApp();
        // The ringtone preference string must come back as the notification's sound Uri.
        prefs.edit().putString("ringtone", "content://media/internal/audio/media/" + tag).apply();
        syncOneNewMessage();
        assertEquals(Uri.parse("content://media/internal/audio/media/" + tag), notifications.getAllNotifications().get(0).sound);

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With ringing off the notification has no sound.
        prefs.edit().putBoolean("pref_key_nofication_ring", false).apply();
        syncOneNewMessage();
        assertNull(notifications.getAllNotifications().get(0).sound);

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With notifications off nothing is posted, yet the next sync is still 23 hours away.
        prefs.edit().putBoolean("pref_key_nofication", false).apply();
        syncOneNewMessage();
        assertEquals(0, notifications.size());
        assertNextSyncIn(23 * HOUR);
    }

    @Test
    public void pinnedRatingsAreSavedForANewAnonymousUserThenTheCurrentOneAndUnpinned() throws Exception {
        startApp();
        // "time" is a day ahead, so no message counts as new and the sync only uploads the pinned
        // ratings.
        prefs.edit().putLong("time", System.currentTimeMillis() + 24 * HOUR).apply();
        pinRating("first " + tag);
        sync();
        // The test waits until the rating is on the server and the "Rating" pin is empty.
        waitFor(() -> find("RATEING", "{\"Description\":\"first " + tag + "\"}").length() > 0 && pinnedRatings() == 0);
        String user = find("RATEING", "{\"Description\":\"first " + tag + "\"}").getJSONObject(0).getJSONObject("user").getString("objectId");
        // The rating belongs to the current ParseUser, whose authData marks it as anonymous.
        assertEquals(user, ParseUser.getCurrentUser().getObjectId());
        assertTrue(rest("GET", "users/" + user, null).getJSONObject("authData").has("anonymous"));

        pinRating("second " + tag);
        prefs.edit().putLong("sync_time", 0).apply();
        sync();
        waitFor(() -> find("RATEING", "{\"Description\":\"second " + tag + "\"}").length() > 0 && pinnedRatings() == 0);
        // The second rating reuses the same user, so no new anonymous user is created.
        assertEquals(user, find("RATEING", "{\"Description\":\"second " + tag + "\"}").getJSONObject(0).getJSONObject("user").getString("objectId"));
    }

    @Test
    public void anEmptySyncWaitsFiveHoursStoresTheAppVersionForTheUpdateDialogAndRecordsTheFreePeriod() throws Exception {
        ShadowBuild.setModel("model-" + tag);
        startApp();
        // "time" is a day ahead, so this sync finds no messages.
        prefs.edit().putLong("time", System.currentTimeMillis() + 24 * HOUR).apply();
        sync();
        waitFor(() -> prefs.contains("newVerstion") && find("freepremuime", "{\"MODEL\":\"model-" + tag + "\"}").length() > 0);
        // An empty sync waits 5 hours. Per sync()'s note, this holds only for a test's first sync.
        assertNextSyncIn(5 * HOUR);

        JSONObject version = rest("GET", "classes/APP_vertion", null).getJSONArray("results").getJSONObject(0);
        // The preferences copy the first APP_vertion result: versionCode, play_store and
        // updateAppDailogCancelable.
        assertEquals(version.getInt("versionCode"), prefs.getInt("newVerstion", 0));
        assertEquals(version.getString("play_store"), prefs.getString("play_store", null));
        assertEquals(version.getBoolean("updateAppDailogCancelable"), prefs.getBoolean("updateAppDailogCancelable", false));
        JSONObject free = find("freepremuime", "{\"MODEL\":\"model-" + tag + "\"}").getJSONObject(0);
        // The freepremuime record carries this installation's id and app version 4.5.
        assertEquals(ParseInstallation.getCurrentInstallation().getInstallationId(), free.getString("InstallationId"));
        assertEquals("4.5", free.getString("App_verstion"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The version just stored from the server opens no update dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // the manifest's versionCode is 45: a newer known version asks for the update
        prefs.edit().putInt("newVerstion", 46).putString("play_store", "market://details?id=new" + tag).putBoolean("updateAppDailogCancelable", false).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_update), title(dialog));
        // The dialog cannot be cancelled because updateAppDailogCancelable was stored as false.
        assertFalse(shadowOf(dialog).isCancelable());
        // An analytics hit with category UpdateDailog and label 45 must be recorded.
        assertTrue(Tracker.hits.stream().anyMatch(hit -> "UpdateDailog".equals(hit.get("&ec")) && "45".equals(hit.get("&el"))));
        // The positive button must start an activity for the stored play_store Uri.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=new" + tag), shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * Sends "Sync" to the manifest's receiver, as the alarm does. Robolectric keeps one receiver where Android makes
     * one a broadcast, so its count of new messages adds up over a test's syncs: only a first sync shows "5 hours".
     */
    private void sync() {
        app.sendBroadcast(new Intent(app, MyReceiver.class).setAction("Sync"));
        // The sync is done once sync_time moves past now. A stale future value from an earlier
        // sync would end the wait at once, hence the resets to 0 before repeat syncs.
        waitFor(() -> prefs.getLong("sync_time", 0) > System.currentTimeMillis());
    }

    private void syncOneNewMessage() {
        String id = createMessage("Notify " + tag, 1, "catMorning1", null);
        // sync_time is also reset, so the receiver does not skip this sync.
        prefs.edit().putLong("time", updatedAt(id) - 1).putLong("sync_time", 0).apply();
        sync();
    }

    private void assertNextSyncIn(long delay) {
        // Allows up to one minute of drift: for 23 * HOUR, the remaining time must be above
        // 82740000 and at most 82800000 ms.
        long left = prefs.getLong("sync_time", 0) - System.currentTimeMillis();
        assertTrue("next sync in " + left, left <= delay && left > delay - 60000);
    }

    /** The alarm goes off about delay ms from now (the clock moves a little while the main looper runs). */
    private static void assertDueIn(long delay, ShadowAlarmManager.ScheduledAlarm alarm) {
        // The alarm's trigger time is compared against elapsed realtime.
        long left = alarm.triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue("due in " + left, left <= delay && left > delay - 60000);
    }

    private static String title(AlertDialog dialog) {
        // Reads the title from the dialog's alertTitle view.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private void pinRating(String description) {
        ParseObject rating = new ParseObject("RATEING");
        rating.put("SMS", ParseObject.createWithoutData("MSGES", createMessage("Rated " + tag, 1, "catMorning1", null)));
        rating.put("rate", 4);
        rating.put("MSG_CAT", 1);
        rating.put("Description", description);
        boolean[] pinned = new boolean[1];
        // Pinning is asynchronous: the callback sets the flag only when there is no error, and
        // waitFor polls for it.
        rating.pinInBackground("Rating", e -> pinned[0] = e == null);
        waitFor(() -> pinned[0]);
    }

    private int pinnedRatings() {
        try {
            // Counts the RATEING objects still pinned under "Rating". Checked exceptions become
            // AssertionError, so waitFor lambdas can call this.
            return ParseQuery.getQuery("RATEING").fromPin("Rating").count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String createMessage(String text, int category, String categoryId, String user) {
        // Messages are created as accepted unless a test says otherwise.
        return createMessage(text, category, categoryId, user, true);
    }

    private String createMessage(String text, int category, String categoryId, String user, boolean accepted) {
        JSONObject body = new JSONObject();
        try {
            // A null text is sent as JSONObject.NULL, so MESSAGE is present with a null value.
            // stares 7 and users 2 are fixed, and CATOGREY points to a CAT object.
            body.put("MESSAGE", text == null ? JSONObject.NULL : text).put("MSG_CAT", category).put("Accepted", accepted)
                    .put("stares", 7).put("users", 2)
                    .put("CATOGREY", new JSONObject().put("__type", "Pointer").put("className", "CAT").put("objectId", categoryId));
            if (user != null) {
                // The sharer pointer is set only when a user is given; without it the local author
                // is "U".
                body.put("userShare", new JSONObject().put("__type", "Pointer").put("className", "_User").put("objectId", user));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return rest("POST", "classes/MSGES", body.toString()).optString("objectId");
    }

    private long updatedAt(String id) {
        // Converts the server's ISO-8601 updatedAt into epoch milliseconds for the "time"
        // preference.
        return Instant.parse(rest("GET", "classes/MSGES/" + id, null).optString("updatedAt")).toEpochMilli();
    }

    private static JSONArray find(String className, String where) {
        // The JSON where-clause is URL-encoded into the query string.
        return rest("GET", "classes/" + className + "?where=" + URLEncoder.encode(where, StandardCharsets.UTF_8), null).optJSONArray("results");
    }

    private static void sql(String statement) {
        DatabaseManager.getInstance().getDatabase().execSQL(statement);
        // Each database helper closes the database through DatabaseManager after its use.
        DatabaseManager.getInstance().closeDatabase();
    }

    private static int categoryFlag(int category) {
        try (Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT IS_NEW FROM MSG_CAT WHERE _id=" + category, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** The local row of a server message: MESSAGE|AUTHER|Stares|UsersRate|MSG_CAT|IS_NEW, or null. */
    private static String row(String objectId) {
        try (Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(
                "SELECT MESSAGE, AUTHER, Stares, UsersRate, MSG_CAT, IS_NEW FROM MESSAGES WHERE objectId=?", new String[]{objectId})) {
            // The objectId is bound as a parameter. The method returns null when no local row
            // exists.
            return c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getInt(3) + "|" + c.getInt(4) + "|" + c.getInt(5) : null;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
