/*
 * Robolectric tests that drive the nickname view and ParseFacebookHelper against the live Parse
 * server. Each test first sets up a fresh Facebook account through AccessToken's static fields.
 * The tests then check the helper's result intent, the like and share counters, analytics hits,
 * server rows read over REST, and the local Message.db. Sign-in and saving run on background
 * threads and on the server, so results are awaited by polling with waitFor, and rows may appear
 * only after the helper has finished.
 */
package com.dalvevio.LoveSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The nickname, the sign-in dialog and ParseFacebookHelper through the Facebook stand-in. */
public class FacebookTest extends AppTestBase {

    /**
     * Twelve hex characters of a random UUID make every username, email, nickname and object id
     * unique to one test, so rows left on the shared server by other runs can't match.
     */
    private final String suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 12);

    @Test
    public void signedOutNicknameSignsInWithFacebookAndShowsTheName() {
        String email = useNewFacebookAccount("Layla " + suffix);
        MainActivity main = startApp();
        TextView nickname = main.findViewById(R.id.nikname1);
        // Signed out, the label shows the default nikname string.
        assertEquals(main.getString(R.string.nikname), nickname.getText().toString());

        nickname.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the label while signed out opens the sign-in dialog fragment tagged
        // NoticeDialogFragment.
        Dialog signIn = dialog(main, "NoticeDialogFragment");
        signIn.findViewById(R.id.face_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ParseFacebookHelper.class.getName(), started.intent.getComponent().getClassName());
        // The Facebook button closes that dialog and starts the helper for a result under request
        // code 345.
        assertEquals(345, started.requestCode);
        assertFalse(signIn.isShowing());

        // The counters are static and keep growing across tests, so each is read before the run
        // and compared after it.
        int likes = LikeDialog.likeCount;
        ShadowActivity helper = runHelper(started.intent);
        assertEquals(likes + 1, LikeDialog.likeCount);
        assertEquals(main.getString(R.string.facebook_page_id), LikeDialog.lastLiked.getObjectId());
        assertEquals(Activity.RESULT_OK, helper.getResultCode());
        // Handing the helper's result back to MainActivity is what puts the Facebook name on the
        // label.
        shadowOf(main).receiveResult(started.intent, helper.getResultCode(), helper.getResultIntent());
        assertEquals("Layla " + suffix, nickname.getText().toString());

        assertTrue(ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()));
        JSONObject saved = waitForNewUserSaved(main, email);
        assertEquals("Layla " + suffix, saved.optString("nikName"));
    }

    @Test
    public void signedInNicknameRefusesShortNamesAndSavesTheNewOne() {
        // A user with a verified email and a stored nikName is created over REST and logged in
        // before the app starts, so the label shows that name.
        rest("POST", "users", "{\"username\":\"n" + suffix + "\",\"password\":\"pw\",\"email\":\"n" + suffix
                + "@example.com\",\"emailVerified\":true,\"nikName\":\"Old " + suffix + "\"}");
        ParseUser.logInInBackground("n" + suffix, "pw");
        waitFor(() -> ParseUser.getCurrentUser() != null);
        MainActivity main = startApp();
        TextView nickname = main.findViewById(R.id.nikname1);
        assertEquals("Old " + suffix, nickname.getText().toString());

        nickname.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) dialog(main, "NikeNameChange");
        EditText input = dialog.findViewById(R.id.changeNikNam);
        assertEquals("Old " + suffix, input.getText().toString());
        // ' ab ' is refused with the short-text error and the dialog stays open, so padding spaces
        // don't make a name long enough.
        input.setText(" ab ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.shortTextproblem), String.valueOf(input.getError()));
        assertTrue(dialog.isShowing());

        input.setText("Romeo " + suffix);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Romeo " + suffix, nickname.getText().toString());
        // The server save runs in the background, so the user row is polled until it carries the
        // new nickname.
        waitForUser(ParseUser.getCurrentUser().getObjectId(), u -> ("Romeo " + suffix).equals(u.optString("nikName")));
    }

    @Test
    public void newUserSharesTheMessageAndTheShareIsRecorded() {
        String email = useNewFacebookAccount("Qais " + suffix);
        MainActivity main = startApp();
        int shares = ShareDialog.shareCount;
        // share=true together with shareContent and ObjectId makes the helper share the message
        // after signing in.
        Intent intent = helperIntent(true).putExtra("shareContent", "You are my moon " + suffix).putExtra("ObjectId", "msg" + suffix);
        ShadowActivity helper = runHelper(intent);

        assertEquals("Qais " + suffix, helper.getResultIntent().getStringExtra("nikName"));
        assertEquals(shares + 1, ShareDialog.shareCount);
        ShareLinkContent shared = (ShareLinkContent) ShareDialog.lastShared;
        assertEquals("You are my moon " + suffix, shared.getContentDescription());
        // The shared link ends in the message's ObjectId.
        assertEquals("https://lovesms.example.com/posts/msg" + suffix, shared.getContentUrl().toString());
        Map<String, String> event = lastEvent();
        assertEquals("facebook", event.get("&ec"));
        assertEquals("msg" + suffix, event.get("&ea"));
        // The analytics event has category facebook, the message id as its action and the post id
        // as its label; the expected label is the account id, an underscore and the new share
        // count.
        assertEquals(AccessToken.accountId + "_" + ShareDialog.shareCount, event.get("&el"));
        waitForNewUserSaved(main, email);
    }

    @Test
    public void returningUserGetsTheStoredNameAndTheRatedMessages() {
        useNewFacebookAccount("Graph Name " + suffix);
        // The user already exists on the server with this Facebook id and its own nikName, and two
        // RATEING rows point at it.
        String userId = rest("POST", "users", "{\"authData\":{\"facebook\":{\"id\":\"" + AccessToken.accountId
                + "\",\"access_token\":\"t\"}},\"nikName\":\"Stored " + suffix + "\"}").optString("objectId");
        for (String sms : new String[] {"sA" + suffix, "sB" + suffix}) {
            rest("POST", "classes/RATEING", "{\"rate\":4,\"user\":" + pointer("_User", userId) + ",\"SMS\":" + pointer("MSGES", sms) + "}");
        }
        MainActivity main = startApp();
        ShadowActivity helper = runHelper(helperIntent(false));

        assertEquals(userId, ParseUser.getCurrentUser().getObjectId());
        // The stored nikName wins over the Facebook profile name.
        assertEquals("Stored " + suffix, helper.getResultIntent().getStringExtra("nikName"));
        Set<String> rated = new HashSet<>();
        // localRatedIds reads the whole RATE table afresh each time, so the set is cleared on
        // every poll; the wait ends once two ids are present.
        waitFor(() -> {
            rated.clear();
            rated.addAll(localRatedIds(main));
            return rated.size() >= 2;
        });
        assertTrue(rated.contains("sA" + suffix) && rated.contains("sB" + suffix));
    }

    @Test
    public void newUserWhoseEmailBelongsToAnotherUserIsLinkedToIt() {
        String email = useNewFacebookAccount("Antar " + suffix);
        // A password user already owns the email that the Facebook account reports.
        String existing = rest("POST", "users", "{\"username\":\"e" + suffix + "\",\"password\":\"pw\",\"email\":\"" + email + "\"}")
                .optString("objectId");
        MainActivity main = startApp();
        runHelper(helperIntent(false));

        String newUser = ParseUser.getCurrentUser().getObjectId();
        // The Facebook sign-in makes a separate user instead of logging into the owner of that
        // email.
        assertNotEquals(existing, newUser);
        // The two users are tied by a userslinked row, with the existing user as user1 and the new
        // one as user2.
        JSONObject link = waitForLink("user2", newUser);
        assertEquals(existing, link.optJSONObject("user1").optString("objectId"));
        JSONObject saved = rest("GET", "users/" + newUser, null);
        assertEquals("Antar " + suffix, saved.optString("nikName"));
        // The new user keeps its nikName, but the email already taken is not saved on it.
        assertFalse(saved.has("email"));
        waitFor(() -> ratesTableExists(main));
    }

    @Test
    public void anonymousUserIsLoggedOutAndSignedInWithFacebook() {
        String email = useNewFacebookAccount("Jamil " + suffix);
        MainActivity main = startApp();
        // An anonymous session is started before the helper runs.
        ParseAnonymousUtils.logInInBackground();
        waitFor(() -> ParseUser.getCurrentUser() != null);
        String anonymous = ParseUser.getCurrentUser().getObjectId();

        ShadowActivity helper = runHelper(helperIntent(false));

        ParseUser user = ParseUser.getCurrentUser();
        // The helper replaces the anonymous user with a Facebook-linked user that has no anonymous
        // link.
        assertNotEquals(anonymous, user.getObjectId());
        assertFalse(ParseAnonymousUtils.isLinked(user));
        assertTrue(ParseFacebookUtils.isLinked(user));
        assertEquals("Jamil " + suffix, helper.getResultIntent().getStringExtra("nikName"));
        assertEquals(user.getObjectId(), waitForNewUserSaved(main, email).optString("objectId"));
    }

    @Test
    public void userWithoutFacebookIsLinkedThenSharesWithoutAskingAgain() {
        useNewFacebookAccount("Buthaina " + suffix);
        // A username-and-password user is signed in when the helper starts, and no server user
        // holds this Facebook account yet.
        String userId = signUpAndLogIn();
        startApp();
        int likes = LikeDialog.likeCount;
        runHelper(helperIntent(false));

        // The Facebook account is linked to the signed-in user, whose id stays the same.
        assertEquals(userId, ParseUser.getCurrentUser().getObjectId());
        assertEquals(AccessToken.accountId,
                rest("GET", "users/" + userId, null).optJSONObject("authData").optJSONObject("facebook").optString("id"));

        int shares = ShareDialog.shareCount;
        runHelper(helperIntent(true).putExtra("shareContent", "Linked " + suffix).putExtra("ObjectId", "l" + suffix));
        assertEquals(shares + 1, ShareDialog.shareCount);
        // Neither run liked the page: the like count read before the first run is unchanged after
        // the share run.
        assertEquals(likes, LikeDialog.likeCount);
        assertEquals("Linked " + suffix, ((ShareLinkContent) ShareDialog.lastShared).getContentDescription());
    }

    @Test
    public void facebookAccountOfAnotherUserLogsInAsItAndLinksBoth() {
        useNewFacebookAccount("Kuthayyir " + suffix);
        // Another server user already holds this Facebook id and has given one message a rating of
        // 5.
        String owner = rest("POST", "users", "{\"authData\":{\"facebook\":{\"id\":\"" + AccessToken.accountId
                + "\",\"access_token\":\"t\"}},\"nikName\":\"Owner " + suffix + "\"}").optString("objectId");
        rest("POST", "classes/RATEING", "{\"rate\":5,\"user\":" + pointer("_User", owner) + ",\"SMS\":" + pointer("MSGES", "o" + suffix) + "}");
        String other = signUpAndLogIn();
        MainActivity main = startApp();
        int likes = LikeDialog.likeCount;
        runHelper(helperIntent(false));

        // The helper logs in as that owner in place of the signed-in password user, and likes the
        // page.
        assertEquals(owner, ParseUser.getCurrentUser().getObjectId());
        assertEquals(likes + 1, LikeDialog.likeCount);
        // The user who was signed in before becomes user1 of a link row, with the owner as user2.
        assertEquals(other, waitForLink("user2", owner).optJSONObject("user1").optString("objectId"));
        // The owner's rating reaches the local RATE table.
        waitFor(() -> localRatedIds(main).contains("o" + suffix));
    }

    /** Points the Facebook stand-in at an account of this test only; returns its email. */
    private String useNewFacebookAccount(String name) {
        // The fields are static, so each call overwrites the account of the previous test.
        AccessToken.accountId = "fb" + suffix;
        AccessToken.accountName = name;
        AccessToken.accountEmail = "fb" + suffix + "@example.com";
        return AccessToken.accountEmail;
    }

    private String signUpAndLogIn() {
        String id = rest("POST", "users", "{\"username\":\"u" + suffix + "\",\"password\":\"pw\"}").optString("objectId");
        ParseUser.logInInBackground("u" + suffix, "pw");
        waitFor(() -> ParseUser.getCurrentUser() != null);
        return id;
    }

    private static Intent helperIntent(boolean share) {
        // The boolean extra share decides whether the helper shares after signing in.
        return new Intent(RuntimeEnvironment.getApplication(), ParseFacebookHelper.class).putExtra("share", share);
    }

    /** Starts ParseFacebookHelper as MainActivity does and waits until it ends. */
    private static ShadowActivity runHelper(Intent intent) {
        ParseFacebookHelper helper = Robolectric.buildActivity(ParseFacebookHelper.class, intent).setup().get();
        // The helper ends by finishing itself; isFinishing is polled so its background sign-in and
        // server calls can complete.
        waitFor(helper::isFinishing);
        return shadowOf(helper);
    }

    private static Dialog dialog(MainActivity main, String tag) {
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        // Fails, with the tag as the message, when no fragment of that tag was added, and also
        // requires its dialog to be showing.
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    private static String pointer(String className, String id) {
        // Builds a Parse REST pointer object for use in JSON bodies and where clauses.
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + id + "\"}";
    }

    private static JSONObject waitForUser(String id, java.util.function.Predicate<JSONObject> done) {
        // A one-element array lets the lambda keep the last response it fetched, so that response
        // can be returned.
        JSONObject[] user = new JSONObject[1];
        waitFor(() -> done.test(user[0] = rest("GET", "users/" + id, null)));
        return user[0];
    }

    private static JSONObject waitForLink(String field, String userId) {
        // The where clause is a JSON constraint that matches a pointer to the user, URL-encoded
        // for the query string.
        String where = java.net.URLEncoder.encode("{\"" + field + "\":" + pointer("_User", userId) + "}", java.nio.charset.StandardCharsets.UTF_8);
        JSONArray[] found = new JSONArray[1];
        waitFor(() -> (found[0] = rest("GET", "classes/userslinked?where=" + where, null).optJSONArray("results")).length() > 0);
        // Exactly one link row is expected once any has appeared.
        assertEquals(1, found[0].length());
        return found[0].optJSONObject(0);
    }

    /** Waits for the end of a new Facebook user's sign-in: its email saved and its ratings copied (RATE made). */
    private static JSONObject waitForNewUserSaved(MainActivity main, String email) {
        JSONObject saved = waitForUser(ParseUser.getCurrentUser().getObjectId(), u -> email.equals(u.optString("email")));
        // A new Facebook user's username is its email.
        assertEquals(email, saved.optString("username"));
        waitFor(() -> ratesTableExists(main));
        return saved;
    }

    private static boolean ratesTableExists(MainActivity main) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("Message.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // sqlite_master lists the database's tables, so a count above zero for the name RATE
            // means that table exists.
            return android.database.DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'RATE'") > 0;
        }
    }

    private static Set<String> localRatedIds(MainActivity main) {
        Set<String> ids = new HashSet<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("Message.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT ObjectId FROM RATE", null)) {
            while (cursor.moveToNext()) ids.add(cursor.getString(0));
        } catch (android.database.sqlite.SQLiteException noTableYet) {
            // the app creates RATE on first use
        }
        // The set stays empty while the table is missing, because the query then throws
        // SQLiteException.
        return ids;
    }

    private static Map<String, String> lastEvent() {
        // Hits are scanned newest first; &ec, &ea and &el are the Analytics keys for event
        // category, action and label, so this returns the latest facebook event.
        for (int i = Tracker.hits.size() - 1; i >= 0; i--) {
            if ("facebook".equals(Tracker.hits.get(i).get("&ec"))) return Tracker.hits.get(i);
        }
        throw new AssertionError("no facebook event in " + Tracker.hits);
    }
}
