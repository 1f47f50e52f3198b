/*
 * Robolectric tests of the actions on the message opened at position 0,0, which the tests expect
 * to be msg0045 from the bundled database. They check what reaches the clipboard, started intents,
 * toasts, dialogs, Message.db and the Parse server. Helpers from SubmitTest and AppTestBase set
 * preferences, log users in, open pages and query server rows, and server writes are awaited with
 * waitFor. Together, the preferences freepremuime and pref_linke_removed and a recorded removead
 * purchase decide whether the link notice appears and whether the link is added.
 */
package com.dalvevio.LoveSMS;

import static com.dalvevio.LoveSMS.SubmitTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.*;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Copy, share, WhatsApp, the link notice, the star, rate, accept, delete and report, from a message page (helpers in SubmitTest). */
public class MessageActionsTest extends AppTestBase {
    /**
     * Eight characters of a random UUID keep usernames and texts unique on the shared server.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);
    private Screen s;

    /**
     * column carries the rest of the query, such as "FAV FROM MESSAGES", and the helper appends
     * the filter for msg0045; longForQuery returns the first column of the first row.
     */
    private long db(String column) { // of msg0045 in the local database
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(s.main.getDatabasePath("Message.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.longForQuery(db, "SELECT " + column + " WHERE objectId='msg0045'", null);
        }
    }

    private AlertDialog openDialog(View page, int button) {
        page.findViewById(button).performClick();
        s.settle();
        // Returns the latest dialog, which is null when the click showed none after ShadowDialog
        // was reset.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void send(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private android.app.AlertDialog notice() {
        // The link notice is a framework AlertDialog, so it is read from ShadowAlertDialog and not
        // ShadowDialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void answerNotice(int button) {
        notice().getButton(button).performClick();
        s.settle();
    }

    private String clipboard() {
        return ((ClipboardManager) s.main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String withLink(View page) {
        // The expected text with the link: the message, a blank line, the postlink string and then
        // msg0045.
        return text(page.findViewById(R.id.MsageVeiw)) + "\n\n" + s.main.getString(R.string.postlink) + "msg0045";
    }

    private String shared() {
        // Takes the next started intent off the queue and returns its EXTRA_TEXT.
        return shadowOf(s.main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    // ---- copy, share, WhatsApp, the link, the star ----

    @Test
    public void copyShareAndWhatsAppSendTheTextAndRecordEachShare() throws Exception {
        s = new Screen();
        View page = s.openMessage(0, 0);
        String message = text(page.findViewById(R.id.MsageVeiw));
        page.findViewById(R.id.textcopy).performClick();
        s.settle();
        assertEquals(message, clipboard());
        assertTrue(s.shown(R.string.textcopy));

        page.findViewById(R.id.imageShare).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(s.main).peekNextStartedActivity().getAction());
        assertEquals(message, shared());

        page.findViewById(R.id.whatsapp).performClick();
        s.settle();
        // Without WhatsApp installed nothing starts, and a not-found toast appears instead.
        assertNull(shadowOf(s.main).getNextStartedActivity());
        assertTrue(s.shown(R.string.whatsapp_not_found));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp makes the next click send to it.
        shadowOf(s.main.getPackageManager()).installPackage(whatsapp);
        page.findViewById(R.id.whatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(s.main).peekNextStartedActivity().getPackage());
        assertEquals(message, shared());

        String where = with("InstallationId", ParseInstallation.getCurrentInstallation().getInstallationId());
        // Four ShardMessages rows for this installation are awaited, as many as the clicks above;
        // the first points at MSGES msg0045 and has no User, since nobody signed in.
        waitFor(() -> serverFind("ShardMessages", where).length() == 4);
        JSONObject share = serverFind("ShardMessages", where).getJSONObject(0);
        assertEquals("MSGES msg0045", share.getJSONObject("Message").getString("className") + " " + id(share, "Message"));
        assertFalse(share.has("User"));
    }

    @Test
    public void theStarTogglesTheFavouriteInTheDatabase() {
        s = new Screen();
        ImageButton star = s.openMessage(0, 0).findViewById(R.id.imageImportant);
        star.performClick();
        s.settle();
        // FAV becomes 1 on the first tap and 0 on the second, each time with the matching star
        // icon and toast.
        assertEquals(1, db("FAV FROM MESSAGES"));
        assertEquals(R.drawable.ic_star_black_24dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(s.shown(R.string.addToImportant));

        star.performClick();
        s.settle();
        assertEquals(0, db("FAV FROM MESSAGES"));
        assertEquals(R.drawable.ic_star_border_black_24dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(s.shown(R.string.removeFromImportant));
    }

    @Test
    public void afterTheFreePeriodTheNoticeOffersTheLinkOrItsRemoval() {
        // With freepremuime false, the link notice comes up before a copy or share.
        prefs().putBoolean("freepremuime", false).commit();
        s = new Screen();
        View page = s.openMessage(0, 0);
        page.findViewById(R.id.textcopy).performClick();
        assertEquals(s.main.getString(R.string.dailog_disable_link_title), shadowOf(notice()).getTitle().toString());
        // The negative answer keeps the link.
        answerNotice(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(withLink(page), clipboard());

        page.findViewById(R.id.imageShare).performClick();
        answerNotice(AlertDialog.BUTTON_POSITIVE); // remove the link: the purchase starts, nothing is shared
        assertNull(shadowOf(s.main).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("AppCoins").stream().anyMatch(log -> log.msg.equals("purchase intent com.dalvevio.LoveSMS removead")));

        page.findViewById(R.id.imageShare).performClick();
        // Checking the first item before answering stops the notice from showing again.
        shadowOf(notice()).clickOnItem(0); // don't show again
        answerNotice(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(withLink(page), shared());

        ShadowAlertDialog.reset();
        page.findViewById(R.id.imageShare).performClick();
        // After the reset, a null notice proves that no new notice was shown, and the link is
        // still added.
        assertNull(notice());
        assertEquals(withLink(page), shared());
    }

    @Test
    public void theLinkIsDroppedOnlyWhenTheRemovalIsBoughtAndChosen() {
        prefs().putBoolean("freepremuime", false).commit();
        // removead is recorded as bought before the app starts.
        AppcoinsBillingStubHelper.recordPurchaseForTest("removead");
        s = new Screen();
        View page = s.openMessage(0, 0);
        // Waits until the purchase has been applied, which destroys the ad controller.
        waitFor(() -> DatabaseManager.getAdController().destroyed);
        page.findViewById(R.id.textcopy).performClick(); // bought, but the link is still chosen ("1")
        answerNotice(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(withLink(page), clipboard());

        // Only the purchase together with pref_linke_removed set to "2" drops both the link and
        // the notice.
        prefs().putString("pref_linke_removed", "2").commit();
        ShadowAlertDialog.reset();
        page.findViewById(R.id.textcopy).performClick();
        assertNull(notice());
        assertEquals(text(page.findViewById(R.id.MsageVeiw)), clipboard());
    }

    @Test
    public void withoutThePurchaseTheRemovalChoiceKeepsTheLinkAndTheShareNamesTheUser() throws Exception {
        prefs().putBoolean("freepremuime", false).commit();
        // Without the purchase, the removal choice shows no notice but still keeps the link.
        prefs().putString("pref_linke_removed", "2").commit();
        logInAs("t8u" + suffix, "{}");
        s = new Screen();
        View page = s.openMessage(0, 0);
        page.findViewById(R.id.textcopy).performClick();
        assertEquals(withLink(page), clipboard());
        // Since a user is signed in, the share row names that user under User.
        waitFor(() -> serverFind("ShardMessages", byCurrentUser("User")).length() == 1);
    }

    // ---- rate, accept, delete ----

    @Test
    public void ratingNeedsStarsAndIsSavedAfterAnAnonymousLogin() throws Exception {
        s = new Screen();
        View page = s.openMessage(0, 0);
        AlertDialog dialog = openDialog(page, R.id.rateinLayou);
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        // Sending with no stars keeps the dialog open and starts a shake animation on the bar.
        send(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(stars.getAnimation()); // the shake

        stars.setRating(4);
        ((EditText) dialog.findViewById(R.id.details)).setText("lovely " + suffix);
        send(dialog);
        assertFalse(dialog.isShowing());
        s.settle();
        // Starting from 14 stars given by 4 users, a rating of 4 gives 18 / 5 = 3.6 with 5 users;
        // both the page and the MESSAGES row show this, and one RATE row is added.
        assertEquals("3.6", text(page.findViewById(R.id.rates))); // (14 + 4) / 5
        assertEquals("5", text(page.findViewById(R.id.ratedusers)));
        assertEquals(1, db("COUNT(*) FROM RATE"));
        assertEquals(18, db("Stares FROM MESSAGES"));
        assertEquals(5, db("UsersRate FROM MESSAGES"));

        // The app appends a period to the description it sends.
        String where = with("Description", "lovely " + suffix + ".");
        // Nobody is signed in, so the rating is saved only after an anonymous login, whose user
        // becomes the rating's user.
        waitFor(() -> ParseUser.getCurrentUser() != null && serverFind("RATEING", where).length() == 1);
        JSONObject rating = serverFind("RATEING", where).getJSONObject(0);
        assertEquals(ParseUser.getCurrentUser().getObjectId(), id(rating, "user"));
        assertEquals("msg0045", id(rating, "SMS"));
        assertEquals(4, rating.getInt("rate"));
        assertEquals(1, rating.getInt("MSG_CAT"));
    }

    @Test
    public void aRatedMessageShowsItsStoredAverageAndCannotBeRatedAgain() throws Exception {
        String user = logInAs("t8u" + suffix, "{}");
        s = new Screen();
        AlertDialog dialog = openDialog(s.openMessage(0, 0), R.id.rateinLayou);
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        send(dialog);
        waitFor(() -> serverFind("RATEING", byCurrentUser("user")).length() == 1);
        // A signed-in user rates under its own id, with no anonymous login.
        assertEquals(user, ParseUser.getCurrentUser().getObjectId()); // no anonymous login when signed in

        // Two back presses leave the page, so reopening it reads the values stored in Message.db.
        s.main.onBackPressed();
        s.main.onBackPressed();
        View page = s.openMessage(0, 0);
        assertEquals("3.8", text(page.findViewById(R.id.rates))); // (14 + 5) / 5, read back from the database
        assertEquals("5", text(page.findViewById(R.id.ratedusers)));
        ShadowDialog.reset();
        // The rate dialog doesn't open again for a message that has already been rated.
        assertNull(openDialog(page, R.id.rateinLayou));
    }

    @Test
    public void aRatingIsPinnedWhenTheAnonymousLoginFails() throws Exception {
        // With the server unreachable the anonymous login fails, and the rating is then pinned
        // locally under the pin name Rating.
        try (AutoCloseable down = serverDown()) {
            s = new Screen();
            AlertDialog dialog = openDialog(s.openMessage(0, 0), R.id.rateinLayou);
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
            ((EditText) dialog.findViewById(R.id.details)).setText("offline");
            send(dialog);
            List<ParseObject> pinned = new ArrayList<>();
            // addAll returns true only when the query found something, so the loop stops at the
            // first non-empty result and pinned holds that result once.
            waitFor(() -> {
                try {
                    return pinned.addAll(ParseQuery.getQuery("RATEING").fromPin("Rating").find());
                } catch (ParseException e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals(1, pinned.size());
            assertEquals(2, pinned.get(0).getInt("rate"));
            assertEquals("offline.", pinned.get(0).getString("Description"));
            assertEquals("msg0045", pinned.get(0).getParseObject("SMS").getObjectId());
            // The pinned rating has no user and nobody is logged in, yet the local stars have
            // already gone from 14 to 16.
            assertNull(pinned.get(0).get("user"));
            assertNull(ParseUser.getCurrentUser());
            assertEquals(16, db("Stares FROM MESSAGES"));
        }
    }

    @Test
    public void anAdminAcceptsAMessageWithHerChanges() throws Exception {
        // An unaccepted server message in category 3 is created for the admin to review.
        String objectId = createMessage("{\"MESSAGE\":\"Accept me\",\"MSG_CAT\":3,\"Accepted\":false,\"CATOGREY\":" + pointer("CAT", "catNights03") + "}");
        String admin = logInAs("t8a" + suffix, "{\"Admin\":true}");
        s = new Screen();
        // Server messages are opened from the rating centre list, at the row that holds this
        // objectId.
        View page = s.openRow(indexOf(s.ratingCenterWith(objectId), objectId));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rating).getVisibility()); // shown to admins, rated or not

        AlertDialog dialog = openDialog(page, R.id.rateinLayou);
        EditText details = dialog.findViewById(R.id.details);
        // The details field starts with the message text, ready for the admin to edit.
        assertEquals("Accept me", text(details));
        details.setText("Accepted and edited " + suffix);
        ((Spinner) dialog.findViewById(R.id.spinnerrate)).setSelection(1); // Missing You
        // For an admin the negative button accepts, saving Accepted true, the edited text, MSG_CAT
        // 2 and the catMissing2 category from spinner item 1, with the admin as AcceptedAdmin.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        waitFor(() -> s.shown(R.string.accepted)); // the faceShare cloud function the server lacks is ignored
        JSONObject saved = rest("GET", "classes/MSGES/" + objectId, null);
        assertTrue(saved.getBoolean("Accepted"));
        assertEquals("Accepted and edited " + suffix, saved.getString("MESSAGE"));
        assertEquals(2, saved.getInt("MSG_CAT"));
        assertEquals("catMissing2", id(saved, "CATOGREY"));
        assertEquals(admin, id(saved, "AcceptedAdmin"));
    }

    @Test
    public void anAdminDeletesOnlyMessagesMissingFromTheLocalDatabase() throws Exception {
        String objectId = createMessage("{\"MESSAGE\":\"Delete me\",\"MSG_CAT\":3,\"Accepted\":false,\"CATOGREY\":" + pointer("CAT", "catNights03") + "}");
        logInAs("t8a" + suffix, "{\"Admin\":true}");
        s = new Screen();
        View page = s.openMessage(0, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rating).getVisibility());
        // The neutral button deletes; for msg0045, which is in the local database, nothing is sent
        // to the server.
        openDialog(page, R.id.rateinLayou).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // local: nothing sent

        page = s.openRow(indexOf(s.ratingCenterWith(objectId), objectId));
        openDialog(page, R.id.rateinLayou).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> s.shown(R.string.deleted));
        // A GET on the deleted object returns Parse's object-not-found code 101.
        assertEquals(101, rest("GET", "classes/MSGES/" + objectId, null).getInt("code"));
        assertFalse(s.shown(R.string.ErrorOcuer)); // msg0045 is not on the server: a delete of it would have failed
    }

    // ---- reports ----

    @Test
    public void aMessageReportNeedsFiveCharactersAndIsSavedAfterAnAnonymousLogin() throws Exception {
        s = new Screen();
        AlertDialog dialog = openDialog(s.openMessage(0, 0), R.id.reporting);
        EditText report = dialog.findViewById(R.id.reporte);
        // Although spaces pad it to seven characters, "  bad  " is still refused, so only its
        // three letters count.
        report.setText("  bad  ");
        send(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(s.main.getString(R.string.misReporteDis), report.getError().toString());

        report.setText("wrong " + suffix);
        send(dialog);
        assertFalse(dialog.isShowing());
        // Nobody is signed in, so the report waits for an anonymous login and is filed under that
        // user, with two periods appended to the description.
        waitFor(() -> ParseUser.getCurrentUser() != null && serverFind("Reporte", byCurrentUser("user")).length() == 1);
        JSONObject saved = serverFind("Reporte", byCurrentUser("user")).getJSONObject(0);
        assertEquals("msg0045", id(saved, "SMS"));
        assertEquals("wrong " + suffix + "..", saved.getString("Description"));
    }

    @Test
    public void anAppReportIsRefusedOfflineOrUnderFiveCharactersAndCarriesTheDevice() throws Exception {
        String user = logInAs("t8u" + suffix, "{}");
        s = new Screen();
        // Drawer item 6 opens the app report dialog.
        s.drawerItem(6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText report = dialog.findViewById(R.id.reporte);
        // setNetwork(null) takes away the active network and returns the earlier one, which is put
        // back further down.
        NetworkInfo network = setNetwork(null);
        report.setText("crashes often");
        send(dialog);
        s.settle();
        // Offline, sending shows the no-network toast and keeps the dialog open.
        assertTrue(s.shown(R.string.net_is_not_availble));
        assertTrue(dialog.isShowing());

        setNetwork(network);
        report.setText(" abcd ");
        send(dialog);
        // " abcd " has four characters once trimmed and is refused, while "abcde" is accepted.
        assertTrue(dialog.isShowing());
        report.setText("abcde");
        send(dialog);
        assertFalse(dialog.isShowing());

        waitFor(() -> serverFind("APPReporte", byCurrentUser("user")).length() == 1);
        JSONObject saved = serverFind("APPReporte", byCurrentUser("user")).getJSONObject(0);
        // The saved row has two periods appended to the text, App_verstion 4.5, the device model
        // and the signed-in user.
        assertEquals("abcde..", saved.getString("UserMsege"));
        assertEquals("4.5", saved.getString("App_verstion"));
        assertEquals(android.os.Build.MODEL, saved.getString("MODEL"));
        assertEquals(user, id(saved, "User"));
    }
}
