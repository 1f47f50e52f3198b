package com.dalvevio.LoveSMS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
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
    private Screen s;

    @Before
    public void grantInstallPermissions() {
        // Granted at install on a device; Robolectric grants none by itself (Parse's saveEventually checks it).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    // ---- helpers (SubmitTest uses them too) ----

    /** The app started at its launcher, driven through its views; records the text of every snackbar shown. */
    static final class Screen {
        final MainActivity main = startApp();
        final List<String> snackbars = new ArrayList<>();

        Screen() {
            ((ViewGroup) main.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                public void onChildViewAdded(View parent, View child) { snackbars.add(texts(child)); }
                public void onChildViewRemoved(View parent, View child) { }
            });
        }

        boolean shown(int snackbar) {
            return snackbars.contains(main.getString(snackbar) + " CLOSE");
        }

        /** Lays the screen out and runs what is due on the main looper, short delays included. */
        void settle() {
            for (int i = 0; i < 2; i++) {
                View root = main.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }

        void drawerItem(int position) {
            ((ViewGroup) main.findViewById(R.id.liste_left_drawer)).getChildAt(position).performClick();
            settle();
        }

        void click(int list, int row) {
            settle();
            ((RecyclerView) main.findViewById(list)).scrollToPosition(row);
            settle();
            ((RecyclerView) main.findViewById(list)).findViewHolderForAdapterPosition(row).itemView.performClick();
            settle();
        }

        /** Opens category catIndex of the start screen, then its message at row; returns the page. */
        View openMessage(int catIndex, int row) {
            click(R.id.SmsCat, catIndex);
            return openRow(row);
        }

        View openRow(int row) {
            click(R.id.SmsMseges, row);
            return main.findViewById(R.id.pagerMsage).findViewWithTag("" + row);
        }

        /** The rating center's list (drawer item 5) once it holds the server message objectId. */
        List<PostListNews> ratingCenterWith(String objectId) {
            drawerItem(5);
            RecyclerView list = main.findViewById(R.id.SmsMseges);
            waitFor(() -> indexOf(((NewsListAdapter) list.getAdapter()).items, objectId) >= 0);
            return ((NewsListAdapter) list.getAdapter()).items;
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
        return out.toString().trim();
    }

    static int indexOf(List<?> items, String objectId) {
        for (int i = 0; items != null && i < items.size(); i++)
            if (objectId.equals(((PostListNews) items.get(i)).objectId)) return i;
        return -1;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static JSONArray serverFind(String className, String where) {
        return rest("GET", "classes/" + className + "?where=" + URLEncoder.encode(where, StandardCharsets.UTF_8), null).optJSONArray("results");
    }

    static String with(String field, String value) {
        return "{" + JSONObject.quote(field) + ":" + JSONObject.quote(value) + "}";
    }

    static String pointer(String className, String objectId) {
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + objectId + "\"}";
    }

    static String byCurrentUser(String field) {
        return "{\"" + field + "\":" + pointer("_User", ParseUser.getCurrentUser().getObjectId()) + "}";
    }

    /** Signs a user up on the server (fields set with the master key) and logs the app in as that user. */
    static void logInAs(String name, String fields) throws Exception {
        JSONObject user = new JSONObject(fields).put("username", name).put("password", "pw" + name);
        assertTrue(rest("POST", "users", user.toString()).has("objectId"));
        ParseUser.logIn(name, "pw" + name);
    }

    static String createMessage(String fields) {
        return rest("POST", "classes/MSGES", fields).optString("objectId");
    }

    /** Takes the active network away (null) or gives it back. */
    static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return before;
    }

    static void setPref(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value); else editor.putString(key, (String) value);
        editor.commit();
    }

    /** Points Parse at a port nothing listens on, as if the server were down, with quick retries; close() undoes the retries. */
    static AutoCloseable serverDown() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ParseTestReset.destroy();
        Parse.initialize(new Parse.Configuration.Builder(RuntimeEnvironment.getApplication()).applicationId("LoveSMS")
                .server("http://127.0.0.1:" + port + "/parse/").enableLocalDataStore().build());
        Method retryDelay = Class.forName("com.parse.ParseRequest").getDeclaredMethod("setDefaultInitialRetryDelay", long.class);
        retryDelay.setAccessible(true);
        retryDelay.invoke(null, 10L);
        return () -> retryDelay.invoke(null, 1000L);
    }

    private long db(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(s.main.getDatabasePath("Message.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }

    private AlertDialog openDialog(View page, int button) {
        page.findViewById(button).performClick();
        s.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private android.app.AlertDialog notice() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        s.settle();
    }

    private String clipboard() {
        return ((ClipboardManager) s.main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String withLink(View page) {
        return text(page, R.id.MsageVeiw) + "\n\n" + s.main.getString(R.string.postlink) + "msg0045";
    }

    // ---- job 4: copy, share, WhatsApp, the link, the star ----

    @Test
    public void copyShareAndWhatsAppSendTheTextAndRecordEachShare() throws Exception {
        s = new Screen();
        View page = s.openMessage(0, 0);
        String message = text(page, R.id.MsageVeiw);
        assertTrue(message, message.startsWith("Sweet morning, my treasure"));

        page.findViewById(R.id.textcopy).performClick();
        s.settle();
        assertEquals(message, clipboard());
        assertTrue(s.shown(R.string.textcopy));

        page.findViewById(R.id.imageShare).performClick();
        Intent share = shadowOf(s.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.whatsapp).performClick();
        s.settle();
        assertNull(shadowOf(s.main).getNextStartedActivity());
        assertTrue(s.shown(R.string.whatsapp_not_found));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(s.main.getPackageManager()).installPackage(whatsapp);
        page.findViewById(R.id.whatsapp).performClick();
        Intent toWhatsapp = shadowOf(s.main).getNextStartedActivity();
        assertEquals("com.whatsapp", toWhatsapp.getPackage());
        assertEquals(message, toWhatsapp.getStringExtra(Intent.EXTRA_TEXT));

        String where = with("InstallationId", ParseInstallation.getCurrentInstallation().getInstallationId());
        waitFor(() -> serverFind("ShardMessages", where).length() == 4);
        JSONObject shared = serverFind("ShardMessages", where).getJSONObject(0);
        assertEquals("MSGES msg0045", shared.getJSONObject("Message").getString("className") + " " + shared.getJSONObject("Message").getString("objectId"));
        assertFalse(shared.has("User"));
    }

    @Test
    public void theStarTogglesTheFavouriteInTheDatabase() {
        s = new Screen();
        View page = s.openMessage(0, 0);
        ImageButton star = page.findViewById(R.id.imageImportant);
        star.performClick();
        s.settle();
        assertEquals(1, db("SELECT FAV FROM MESSAGES WHERE objectId='msg0045'"));
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(s.shown(R.string.addToImportant));

        star.performClick();
        s.settle();
        assertEquals(0, db("SELECT FAV FROM MESSAGES WHERE objectId='msg0045'"));
        assertEquals(R.drawable.ic_star_border_black_24dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(s.shown(R.string.removeFromImportant));
    }

    @Test
    public void afterTheFreePeriodTheNoticeOffersTheLinkOrItsRemoval() {
        setPref("freepremuime", false);
        s = new Screen();
        View page = s.openMessage(0, 0);
        page.findViewById(R.id.textcopy).performClick();
        assertEquals(s.main.getString(R.string.dailog_disable_link_title), shadowOf(notice()).getTitle().toString());
        press(notice(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(withLink(page), clipboard());

        page.findViewById(R.id.imageShare).performClick();
        press(notice(), AlertDialog.BUTTON_POSITIVE); // remove the link: the purchase starts
        assertNull(shadowOf(s.main).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("AppCoins").stream().anyMatch(log -> log.msg.equals("purchase intent com.dalvevio.LoveSMS removead")));

        page.findViewById(R.id.imageShare).performClick();
        shadowOf(notice()).clickOnItem(0); // don't show again
        press(notice(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(withLink(page), shadowOf(s.main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        ShadowAlertDialog.reset();
        page.findViewById(R.id.imageShare).performClick();
        assertNull(notice());
        assertEquals(withLink(page), shadowOf(s.main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theLinkIsDroppedOnlyWhenTheRemovalIsBoughtAndChosen() {
        setPref("freepremuime", false);
        AppcoinsBillingStubHelper.recordPurchaseForTest("removead");
        s = new Screen();
        View page = s.openMessage(0, 0);
        waitFor(() -> DatabaseManager.getAdController().destroyed);

        page.findViewById(R.id.textcopy).performClick(); // bought, but the link is still chosen ("1")
        press(notice(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(withLink(page), clipboard());

        setPref("pref_linke_removed", "2");
        ShadowAlertDialog.reset();
        page.findViewById(R.id.textcopy).performClick();
        assertNull(notice());
        assertEquals(text(page, R.id.MsageVeiw), clipboard());
    }

    @Test
    public void withoutThePurchaseTheRemovalChoiceKeepsTheLinkAndTheShareNamesTheUser() throws Exception {
        setPref("freepremuime", false);
        setPref("pref_linke_removed", "2");
        logInAs("t8u" + suffix, "{}");
        s = new Screen();
        View page = s.openMessage(0, 0);
        page.findViewById(R.id.textcopy).performClick();
        assertEquals(withLink(page), clipboard());
        waitFor(() -> serverFind("ShardMessages", byCurrentUser("User")).length() == 1);
    }

    // ---- job 5: rate, accept, delete ----

    @Test
    public void ratingNeedsStarsAndIsSavedAfterAnAnonymousLogin() throws Exception {
        s = new Screen();
        View page = s.openMessage(0, 0);
        AlertDialog dialog = openDialog(page, R.id.rateinLayou);
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(stars.getAnimation()); // the shake

        stars.setRating(4);
        ((EditText) dialog.findViewById(R.id.details)).setText("lovely " + suffix);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        s.settle();
        assertEquals("3.6", text(page, R.id.rates)); // (14 + 4) / 5
        assertEquals("5", text(page, R.id.ratedusers));
        assertEquals(1, db("SELECT COUNT(*) FROM RATE WHERE ObjectId='msg0045'"));
        assertEquals(18, db("SELECT Stares FROM MESSAGES WHERE objectId='msg0045'"));
        assertEquals(5, db("SELECT UsersRate FROM MESSAGES WHERE objectId='msg0045'"));

        String where = with("Description", "lovely " + suffix + ".");
        waitFor(() -> ParseUser.getCurrentUser() != null && serverFind("RATEING", where).length() == 1);
        JSONObject rating = serverFind("RATEING", where).getJSONObject(0);
        assertEquals(ParseUser.getCurrentUser().getObjectId(), rating.getJSONObject("user").getString("objectId"));
        assertEquals("msg0045", rating.getJSONObject("SMS").getString("objectId"));
        assertEquals(4, rating.getInt("rate"));
        assertEquals(1, rating.getInt("MSG_CAT"));
    }

    @Test
    public void aRatedMessageShowsItsStoredAverageAndCannotBeRatedAgain() throws Exception {
        logInAs("t8u" + suffix, "{}");
        String userId = ParseUser.getCurrentUser().getObjectId();
        s = new Screen();
        AlertDialog dialog = openDialog(s.openMessage(0, 0), R.id.rateinLayou);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> serverFind("RATEING", byCurrentUser("user")).length() == 1);
        assertEquals(userId, ParseUser.getCurrentUser().getObjectId()); // no anonymous login when signed in

        s.main.onBackPressed();
        s.main.onBackPressed();
        View page = s.openMessage(0, 0);
        assertEquals("3.8", text(page, R.id.rates)); // (14 + 5) / 5, read back from the database
        assertEquals("5", text(page, R.id.ratedusers));
        ShadowDialog.reset();
        assertNull(openDialog(page, R.id.rateinLayou));
    }

    @Test
    public void aRatingIsPinnedWhenTheAnonymousLoginFails() throws Exception {
        try (AutoCloseable down = serverDown()) {
            s = new Screen();
            AlertDialog dialog = openDialog(s.openMessage(0, 0), R.id.rateinLayou);
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
            ((EditText) dialog.findViewById(R.id.details)).setText("offline");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ParseQuery<ParseObject> pinned = ParseQuery.getQuery("RATEING").fromPin("Rating");
            List<ParseObject> found = new ArrayList<>();
            waitFor(() -> {
                try {
                    return found.addAll(pinned.find());
                } catch (com.parse.ParseException e) {
                    throw new AssertionError(e);
                }
            });
            ParseObject rating = found.get(0);
            assertEquals(1, found.size());
            assertEquals(2, rating.getInt("rate"));
            assertEquals("offline.", rating.getString("Description"));
            assertEquals("msg0045", rating.getParseObject("SMS").getObjectId());
            assertNull(rating.get("user"));
            assertNull(ParseUser.getCurrentUser());
            assertEquals(16, db("SELECT Stares FROM MESSAGES WHERE objectId='msg0045'"));
        }
    }

    @Test
    public void anAdminAcceptsAMessageWithHerChanges() throws Exception {
        String objectId = createMessage("{\"MESSAGE\":\"Accept me " + suffix + "\",\"MSG_CAT\":3,\"Accepted\":false,\"CATOGREY\":" + pointer("CAT", "catNights03") + "}");
        logInAs("t8a" + suffix, "{\"Admin\":true}");
        s = new Screen();
        View page = s.openRow(indexOf(s.ratingCenterWith(objectId), objectId));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tableRow1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rating).getVisibility());

        AlertDialog dialog = openDialog(page, R.id.rateinLayou);
        assertEquals(s.main.getString(R.string.acceptSMS), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(s.main.getString(R.string.delete), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        EditText details = dialog.findViewById(R.id.details);
        assertEquals("Accept me " + suffix, details.getText().toString());
        details.setText("Accepted and edited " + suffix);
        ((Spinner) dialog.findViewById(R.id.spinnerrate)).setSelection(1); // Missing You
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        waitFor(() -> s.shown(R.string.accepted)); // the missing faceShare function is ignored
        JSONObject saved = rest("GET", "classes/MSGES/" + objectId, null);
        assertTrue(saved.getBoolean("Accepted"));
        assertEquals("Accepted and edited " + suffix, saved.getString("MESSAGE"));
        assertEquals(2, saved.getInt("MSG_CAT"));
        assertEquals("catMissing2", saved.getJSONObject("CATOGREY").getString("objectId"));
        assertEquals(ParseUser.getCurrentUser().getObjectId(), saved.getJSONObject("AcceptedAdmin").getString("objectId"));
    }

    @Test
    public void anAdminDeletesOnlyMessagesMissingFromTheLocalDatabase() throws Exception {
        String objectId = createMessage("{\"MESSAGE\":\"Delete me\",\"MSG_CAT\":3,\"Accepted\":false,\"CATOGREY\":" + pointer("CAT", "catNights03") + "}");
        logInAs("t8a" + suffix, "{\"Admin\":true}");
        s = new Screen();
        View page = s.openMessage(0, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rating).getVisibility());
        openDialog(page, R.id.rateinLayou).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // local: not sent

        page = s.openRow(indexOf(s.ratingCenterWith(objectId), objectId));
        openDialog(page, R.id.rateinLayou).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> s.shown(R.string.deleted));
        assertEquals(101, rest("GET", "classes/MSGES/" + objectId, null).getInt("code"));
        assertFalse(s.shown(R.string.ErrorOcuer));
    }

    // ---- job 6: reports ----

    @Test
    public void aMessageReportNeedsFiveCharactersAndIsSavedAfterAnAnonymousLogin() throws Exception {
        s = new Screen();
        AlertDialog dialog = openDialog(s.openMessage(0, 0), R.id.reporting);
        EditText report = dialog.findViewById(R.id.reporte);
        report.setText("  bad  ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(s.main.getString(R.string.misReporteDis), report.getError().toString());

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
        logInAs("t8u" + suffix, "{}");
        s = new Screen();
        s.drawerItem(6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText report = dialog.findViewById(R.id.reporte);
        assertEquals(s.main.getString(R.string.AppReporte), report.getHint().toString());

        NetworkInfo network = setNetwork(null);
        report.setText("crashes often");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        s.settle();
        assertTrue(s.shown(R.string.net_is_not_availble));
        assertTrue(dialog.isShowing());

        setNetwork(network);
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
