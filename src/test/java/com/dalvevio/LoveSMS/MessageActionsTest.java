package com.dalvevio.LoveSMS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;
import com.dalvevio.LoveSMS.PagerAdapter.NewsListAdapter;
import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Issue 8: copy, share, WhatsApp, the link notice, favourite, rate, accept, delete and report, from a message page. */
public class MessageActionsTest extends AppTestBase {
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);
    private final List<String> snackbars = new ArrayList<>();
    private MainActivity main;

    @Before
    public void grantInstallPermissions() {
        // Granted at install on a device; Robolectric grants none by itself (Parse's saveEventually checks it).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    // ---- helpers ----

    private void start() {
        main = startApp();
        ((ViewGroup) main.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { snackbars.add(texts(child)); }
            public void onChildViewRemoved(View parent, View child) { }
        });
    }

    /** Opens category catIndex of the start screen, then its message at row; returns the page. */
    private View openMessage(int catIndex, int row) {
        if (main == null) start();
        click((RecyclerView) main.findViewById(R.id.SmsCat), catIndex);
        return openRow(row);
    }

    private View openRow(int row) {
        click((RecyclerView) main.findViewById(R.id.SmsMseges), row);
        return main.findViewById(R.id.pagerMsage).findViewWithTag("" + row);
    }

    /** Opens the rating center (drawer item 5) and the server message objectId in it; returns the page. */
    private View openInRatingCenter(String objectId) {
        drawerItem(5);
        RecyclerView list = main.findViewById(R.id.SmsMseges);
        int[] row = {-1};
        waitFor(() -> (row[0] = indexOf(((NewsListAdapter) list.getAdapter()).items, objectId)) >= 0);
        return openRow(row[0]);
    }

    private static int indexOf(List<?> items, String objectId) {
        for (int i = 0; items != null && i < items.size(); i++)
            if (objectId.equals(((PostListNews) items.get(i)).objectId)) return i;
        return -1;
    }

    private void drawerItem(int position) {
        ((ViewGroup) main.findViewById(R.id.liste_left_drawer)).getChildAt(position).performClick();
        settle();
    }

    private void click(RecyclerView list, int row) {
        settle();
        list.scrollToPosition(row);
        settle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    /** Lays the screen out and runs what is due on the main looper, short delays included. */
    private void settle() {
        for (int i = 0; i < 2; i++) {
            View root = main.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
        return out.toString().trim();
    }

    private boolean snackbarShown(int text) {
        return snackbars.contains(main.getString(text) + " CLOSE");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private long db(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("Message.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(db, sql, args);
        } finally {
            db.close();
        }
    }

    private static JSONArray serverFind(String className, String where) {
        String query = URLEncoder.encode(where, StandardCharsets.UTF_8);
        return rest("GET", "classes/" + className + "?where=" + query, null).optJSONArray("results");
    }

    private static String byCurrentUser(String field) {
        return "{\"" + field + "\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + ParseUser.getCurrentUser().getObjectId() + "\"}}";
    }

    private static String with(String field, String value) {
        return "{" + JSONObject.quote(field) + ":" + JSONObject.quote(value) + "}";
    }

    /** Signs up a user on the server (fields set with the master key) and logs the app in as that user. */
    private void logInAs(String fields) throws Exception {
        JSONObject user = new JSONObject(fields).put("username", "t8user" + suffix).put("password", "pw" + suffix);
        assertTrue(rest("POST", "users", user.toString()).has("objectId"));
        ParseUser.logIn("t8user" + suffix, "pw" + suffix);
    }

    private String createUnacceptedMessage(String text) {
        return rest("POST", "classes/MSGES", "{\"MESSAGE\":\"" + text + "\",\"MSG_CAT\":3,\"Accepted\":false,"
                + "\"CATOGREY\":{\"__type\":\"Pointer\",\"className\":\"CAT\",\"objectId\":\"catNights03\"}}").optString("objectId");
    }

    private AlertDialog openRatingDialog(View page) {
        page.findViewById(R.id.rateinLayou).performClick();
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void setPrefs(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value); else editor.putString(key, (String) value);
        editor.commit();
    }

    private String clipboard() {
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ---- job 4: copy, share, WhatsApp, favourite ----

    @Test
    public void copyShareAndWhatsAppSendTheTextAndRecordEachShare() throws Exception {
        View page = openMessage(0, 0);
        String message = text(page, R.id.MsageVeiw);
        assertTrue(message, message.startsWith("Sweet morning, my treasure"));

        page.findViewById(R.id.textcopy).performClick();
        settle();
        assertEquals(message, clipboard());
        assertTrue(snackbars.toString(), snackbarShown(R.string.textcopy));

        page.findViewById(R.id.imageShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.whatsapp).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(snackbars.toString(), snackbarShown(R.string.whatsapp_not_found));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        page.findViewById(R.id.whatsapp).performClick();
        Intent toWhatsapp = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", toWhatsapp.getPackage());
        assertEquals(message, toWhatsapp.getStringExtra(Intent.EXTRA_TEXT));

        String where = with("InstallationId", ParseInstallation.getCurrentInstallation().getInstallationId());
        waitFor(() -> serverFind("ShardMessages", where).length() == 4);
        JSONObject shared = serverFind("ShardMessages", where).getJSONObject(0);
        assertEquals("msg0045", shared.getJSONObject("Message").getString("objectId"));
        assertEquals("MSGES", shared.getJSONObject("Message").getString("className"));
        assertFalse(shared.has("User"));
    }

    @Test
    public void theStarTogglesTheFavouriteInTheDatabase() {
        View page = openMessage(0, 0);
        View star = page.findViewById(R.id.imageImportant);
        star.performClick();
        settle();
        assertEquals(1, db("SELECT FAV FROM MESSAGES WHERE objectId='msg0045'"));
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(((android.widget.ImageButton) star).getDrawable()).getCreatedFromResId());
        assertTrue(snackbarShown(R.string.addToImportant));

        star.performClick();
        settle();
        assertEquals(0, db("SELECT FAV FROM MESSAGES WHERE objectId='msg0045'"));
        assertEquals(R.drawable.ic_star_border_black_24dp, shadowOf(((android.widget.ImageButton) star).getDrawable()).getCreatedFromResId());
        assertTrue(snackbarShown(R.string.removeFromImportant));
    }

    @Test
    public void afterTheFreePeriodTheNoticeOffersTheLinkOrItsRemoval() throws Exception {
        setPrefs("freepremuime", false);
        View page = openMessage(0, 0);
        String withLink = text(page, R.id.MsageVeiw) + "\n\n" + main.getString(R.string.postlink) + "msg0045";

        page.findViewById(R.id.textcopy).performClick();
        android.app.AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dailog_disable_link_title), shadowOf(notice).getTitle().toString());
        notice.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(withLink, clipboard());

        page.findViewById(R.id.imageShare).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("AppCoins").stream().anyMatch(log -> log.msg.equals("purchase intent com.dalvevio.LoveSMS removead")));

        page.findViewById(R.id.imageShare).performClick();
        notice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(notice).clickOnItem(0); // don't show again
        notice.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(withLink, shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        ShadowAlertDialog.reset();
        page.findViewById(R.id.imageShare).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(withLink, shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theLinkIsDroppedOnlyWhenTheRemovalIsBoughtAndChosen() {
        setPrefs("freepremuime", false);
        AppcoinsBillingStubHelper.recordPurchaseForTest("removead");
        View page = openMessage(0, 0);
        waitFor(() -> DatabaseManager.getAdController().destroyed);
        String message = text(page, R.id.MsageVeiw);

        page.findViewById(R.id.textcopy).performClick(); // bought, but the link is still chosen ("1")
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(message + "\n\n" + main.getString(R.string.postlink) + "msg0045", clipboard());

        setPrefs("pref_linke_removed", "2");
        ShadowAlertDialog.reset();
        page.findViewById(R.id.textcopy).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(message, clipboard());
    }

    @Test
    public void withoutThePurchaseTheRemovalChoiceKeepsTheLinkAndTheShareNamesTheUser() throws Exception {
        setPrefs("freepremuime", false);
        setPrefs("pref_linke_removed", "2");
        logInAs("{}");
        View page = openMessage(0, 0);
        page.findViewById(R.id.textcopy).performClick();
        assertEquals(text(page, R.id.MsageVeiw) + "\n\n" + main.getString(R.string.postlink) + "msg0045", clipboard());
        waitFor(() -> serverFind("ShardMessages", byCurrentUser("User")).length() == 1);
    }

    // ---- job 5: rate, accept, delete ----

    @Test
    public void ratingNeedsStarsAndIsSavedAfterAnAnonymousLogin() throws Exception {
        View page = openMessage(0, 0);
        AlertDialog dialog = openRatingDialog(page);
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(stars.getAnimation());

        stars.setRating(4);
        ((EditText) dialog.findViewById(R.id.details)).setText("lovely " + suffix);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        settle();
        assertEquals("3.6", text(page, R.id.rates));
        assertEquals("5", text(page, R.id.ratedusers));
        assertEquals(1, db("SELECT COUNT(*) FROM RATE WHERE ObjectId='msg0045'"));
        assertEquals(18, db("SELECT Stares FROM MESSAGES WHERE objectId='msg0045'"));
        assertEquals(5, db("SELECT UsersRate FROM MESSAGES WHERE objectId='msg0045'"));

        waitFor(() -> ParseUser.getCurrentUser() != null && serverFind("RATEING", with("Description", "lovely " + suffix + ".")).length() == 1);
        JSONObject rating = serverFind("RATEING", with("Description", "lovely " + suffix + ".")).getJSONObject(0);
        assertEquals(ParseUser.getCurrentUser().getObjectId(), rating.getJSONObject("user").getString("objectId"));
        assertEquals("msg0045", rating.getJSONObject("SMS").getString("objectId"));
        assertEquals(4, rating.getInt("rate"));
        assertEquals(1, rating.getInt("MSG_CAT"));
    }

    @Test
    public void aRatedMessageShowsItsStoredAverageAndCannotBeRatedAgain() throws Exception {
        logInAs("{}");
        String userId = ParseUser.getCurrentUser().getObjectId();
        View page = openMessage(0, 0);
        AlertDialog dialog = openRatingDialog(page);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> serverFind("RATEING", byCurrentUser("user")).length() == 1);
        assertEquals(userId, ParseUser.getCurrentUser().getObjectId()); // no anonymous login for a signed-in user

        main.onBackPressed();
        main.onBackPressed();
        settle();
        page = openMessage(0, 0);
        assertEquals("3.8", text(page, R.id.rates));
        assertEquals("5", text(page, R.id.ratedusers));
        ShadowDialog.reset();
        page.findViewById(R.id.rateinLayou).performClick();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRatingIsPinnedWhenTheAnonymousLoginFails() throws Exception {
        ParseTestReset.destroy();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Parse.initialize(new Parse.Configuration.Builder(RuntimeEnvironment.getApplication()).applicationId("LoveSMS")
                .server("http://127.0.0.1:" + port + "/parse/").enableLocalDataStore().build());
        Method retryDelay = Class.forName("com.parse.ParseRequest").getDeclaredMethod("setDefaultInitialRetryDelay", long.class);
        retryDelay.setAccessible(true);
        retryDelay.invoke(null, 10L);
        try {
            View page = openMessage(0, 0);
            AlertDialog dialog = openRatingDialog(page);
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
            ((EditText) dialog.findViewById(R.id.details)).setText("offline " + suffix);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ParseQuery<ParseObject> pinned = ParseQuery.getQuery("RATEING").fromPin("Rating");
            waitFor(() -> {
                try {
                    return pinned.count() == 1;
                } catch (com.parse.ParseException e) {
                    return false;
                }
            });
            ParseObject rating = pinned.getFirst();
            assertEquals(2, rating.getInt("rate"));
            assertEquals("offline " + suffix + ".", rating.getString("Description"));
            assertEquals("msg0045", rating.getParseObject("SMS").getObjectId());
            assertNull(rating.get("user"));
            assertNull(ParseUser.getCurrentUser());
            assertEquals(16, db("SELECT Stares FROM MESSAGES WHERE objectId='msg0045'"));
        } finally {
            retryDelay.invoke(null, 1000L);
        }
    }

    @Test
    public void anAdminAcceptsAMessageWithHerChanges() throws Exception {
        String objectId = createUnacceptedMessage("Accept me " + suffix);
        logInAs("{\"Admin\":true}");
        start();
        View page = openInRatingCenter(objectId);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tableRow1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rating).getVisibility());

        AlertDialog dialog = openRatingDialog(page);
        assertEquals(main.getString(R.string.acceptSMS), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(main.getString(R.string.delete), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        EditText details = dialog.findViewById(R.id.details);
        assertEquals("Accept me " + suffix, details.getText().toString());
        details.setText("Accepted and edited " + suffix);
        ((Spinner) dialog.findViewById(R.id.spinnerrate)).setSelection(1); // Missing You
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        waitFor(() -> snackbarShown(R.string.accepted));
        JSONObject saved = rest("GET", "classes/MSGES/" + objectId, null);
        assertTrue(saved.getBoolean("Accepted"));
        assertEquals("Accepted and edited " + suffix, saved.getString("MESSAGE"));
        assertEquals(2, saved.getInt("MSG_CAT"));
        assertEquals("catMissing2", saved.getJSONObject("CATOGREY").getString("objectId"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), saved.getJSONObject("AcceptedAdmin").getString("objectId"));
    }

    @Test
    public void anAdminDeletesOnlyMessagesMissingFromTheLocalDatabase() throws Exception {
        String objectId = createUnacceptedMessage("Delete me " + suffix);
        logInAs("{\"Admin\":true}");
        View page = openMessage(0, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rating).getVisibility());
        openRatingDialog(page).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // a local message: not sent

        page = openInRatingCenter(objectId);
        openRatingDialog(page).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> snackbarShown(R.string.deleted));
        assertEquals(101, rest("GET", "classes/MSGES/" + objectId, null).getInt("code"));
        assertFalse(snackbarShown(R.string.ErrorOcuer));
    }

    // ---- job 6: reports ----

    @Test
    public void aMessageReportNeedsFiveCharactersAndIsSavedAfterAnAnonymousLogin() throws Exception {
        View page = openMessage(0, 0);
        page.findViewById(R.id.reporting).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText report = dialog.findViewById(R.id.reporte);
        report.setText("  bad  ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.misReporteDis), report.getError().toString());

        report.setText("wrong " + suffix);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> ParseUser.getCurrentUser() != null && serverFind("Reporte", byCurrentUser("user")).length() == 1);
        JSONObject saved = serverFind("Reporte", byCurrentUser("user")).getJSONObject(0);
        assertEquals("msg0045", saved.getJSONObject("SMS").getString("objectId"));
        assertEquals("wrong " + suffix + "..", saved.getString("Description"));
    }

    @Test
    public void anAppReportIsRefusedOfflineOrUnderFiveCharactersAndCarriesTheDevice() throws Exception {
        logInAs("{}");
        start();
        drawerItem(6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText report = dialog.findViewById(R.id.reporte);
        assertEquals(main.getString(R.string.AppReporte), report.getHint().toString());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        report.setText("crashes " + suffix);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(snackbarShown(R.string.net_is_not_availble));
        assertTrue(dialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        report.setText(" abcd ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        report.setText("abcde");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        waitFor(() -> serverFind("APPReporte", byCurrentUser("user")).length() == 1);
        JSONObject saved = serverFind("APPReporte", byCurrentUser("user")).getJSONObject(0);
        assertEquals("abcde..", saved.getString("UserMsege"));
        assertEquals("4.5", saved.getString("App_verstion"));
        assertEquals(android.os.Build.MODEL, saved.getString("MODEL"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), saved.getJSONObject("User").getString("objectId"));
    }
}
