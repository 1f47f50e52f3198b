/*
 * Robolectric tests that drive the submit form and the rating center through the app's own views
 * against a live Parse server. The server is set up and checked over REST through rest and
 * serverFind. The static helpers build where clauses and pointer JSON, create users and messages,
 * switch the active network and point Parse at a closed port. Each instance draws a random suffix
 * that goes into every message, user name and nickname it creates, so this run's rows can be
 * picked out by a regex on it. Screen wraps a started MainActivity and records snackbar texts.
 * Each interaction is followed by settle() so layout and posted work are done before the next
 * assertion.
 */
package com.dalvevio.LoveSMS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.dalvevio.LoveSMS.PagerAdapter.*;
import com.parse.*;

import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;

import org.json.*;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;

/** The submit form (drawer item 1) and the rating center (drawer item 5) against the server. */
public class SubmitTest extends AppTestBase {
    /**
     * These are the first eight characters of a random UUID. User names carry them so sign-ups
     * never repeat a name from an earlier run, and messages carry them so the suffix regex finds
     * only this run's messages.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);
    private Screen s;

    // ---- helpers, MessageActionsTest's too ----

    /** The app started at its launcher and driven through its views; keeps the text of every snackbar shown. */
    static final class Screen {
        /**
         * Field initializers run before the constructor body, so the app is started before the
         * snackbar listener is attached; snackbars shown during startup are not recorded.
         */
        final MainActivity main = startApp();
        final List<String> snackbars = new ArrayList<>();

        Screen() {
            ((ViewGroup) main.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                // Every child added to the content view is recorded by the text of its
                // snackbar_text view, read at the moment it is added; later text changes are not
                // seen.
                public void onChildViewAdded(View parent, View child) { snackbars.add(text(child.findViewById(android.support.design.R.id.snackbar_text))); }
                public void onChildViewRemoved(View parent, View child) { }
            });
        }

        boolean shown(int snackbar) {
            // This matches the whole resolved string of the resource, not a substring. Once
            // matched it stays true for the rest of the test unless snackbars is cleared.
            return snackbars.contains(main.getString(snackbar));
        }

        /** Lays the screen out and runs what is due on the main looper, short delays included. */
        void settle() {
            // Layout and idling run twice, so views changed by work run in the first round are
            // laid out again and their own posted work runs in the second.
            for (int i = 0; i < 2; i++) {
                View root = main.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                // idleFor moves the paused main looper's clock forward by 500 ms, running every
                // task due within that time, including delayed posts.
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

        /** Category catIndex of the start screen, then its message at row: the page. */
        View openMessage(int catIndex, int row) {
            click(R.id.SmsCat, catIndex);
            return openRow(row);
        }

        View openRow(int row) {
            click(R.id.SmsMseges, row);
            // The page is found by a string tag equal to its row number, for example "3" for row
            // 3.
            return main.findViewById(R.id.pagerMsage).findViewWithTag("" + row);
        }

        /** The rating center's list (drawer item 5) once it holds objectId. */
        List<PostListNews> ratingCenterWith(String objectId) {
            drawerItem(5);
            RecyclerView list = main.findViewById(R.id.SmsMseges);
            // waitFor rechecks the condition until the adapter's items include objectId. The items
            // list itself is returned, not a copy.
            waitFor(() -> indexOf(((NewsListAdapter) list.getAdapter()).items, objectId) >= 0);
            return ((NewsListAdapter) list.getAdapter()).items;
        }
    }

    static int indexOf(List<?> items, String objectId) {
        // A null items list counts as not found and gives -1.
        for (int i = 0; items != null && i < items.size(); i++)
            if (objectId.equals(((PostListNews) items.get(i)).objectId)) return i;
        return -1;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static JSONArray serverFind(String className, String where) {
        // URL-encoding the where JSON keeps braces, quotes and $regex intact in the query string;
        // optJSONArray gives null when the reply has no results array.
        return rest("GET", "classes/" + className + "?where=" + URLEncoder.encode(where, StandardCharsets.UTF_8), null).optJSONArray("results");
    }

    static String with(String field, String value) { // a where clause
        // JSONObject.quote adds the quotes and escapes, so with("MESSAGE", "a\"b") gives
        // {"MESSAGE":"a\"b"}, which is still valid JSON.
        return "{" + JSONObject.quote(field) + ":" + JSONObject.quote(value) + "}";
    }

    static String pointer(String className, String objectId) {
        // className and objectId are pasted in unescaped, so they must not contain quotes.
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + objectId + "\"}";
    }

    static String byCurrentUser(String field) {
        // This needs a logged-in user: with none, getCurrentUser gives null and getObjectId
        // throws.
        return "{\"" + field + "\":" + pointer("_User", ParseUser.getCurrentUser().getObjectId()) + "}";
    }

    static String id(JSONObject object, String field) throws JSONException {
        return object.getJSONObject(field).getString("objectId");
    }

    /** Signs a user up on the server (fields set with the master key) and logs the app in as that user. */
    static String logInAs(String name, String fields) throws Exception {
        // The password is "pw" followed by the name, the same string logIn uses on the next line.
        rest("POST", "users", new JSONObject(fields).put("username", name).put("password", "pw" + name).toString());
        return ParseUser.logIn(name, "pw" + name).getObjectId();
    }

    static String createMessage(String fields) {
        // optString gives an empty string when the reply has no objectId.
        return rest("POST", "classes/MSGES", fields).optString("objectId");
    }

    /** Sets the active network (null: none); returns the one before. */
    static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        // The shadow replaces what getActiveNetworkInfo reports; null means no active network at
        // all.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        return before;
    }

    static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /** Points Parse at a port nothing listens on, as if the server were down, with quick retries; close() restores the retry delay. */
    static AutoCloseable serverDown() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; closing the socket at once leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ParseTestReset.destroy();
        Parse.initialize(new Parse.Configuration.Builder(RuntimeEnvironment.getApplication()).applicationId("LoveSMS")
                .server("http://127.0.0.1:" + port + "/parse/").enableLocalDataStore().build());
        // The retry delay setter is reached by reflection with setAccessible. 10 ms keeps the
        // failing requests' retries short, and the returned close sets 1000 ms again.
        Method retryDelay = Class.forName("com.parse.ParseRequest").getDeclaredMethod("setDefaultInitialRetryDelay", long.class);
        retryDelay.setAccessible(true);
        retryDelay.invoke(null, 10L);
        // close restores only the retry delay; Parse stays pointed at the closed port.
        return () -> retryDelay.invoke(null, 1000L);
    }

    /** Fills the form (drawer item 1) and presses send. */
    private void submit(String message, int category) {
        ((EditText) s.main.findViewById(R.id.editText1)).setText(message);
        ((Spinner) s.main.findViewById(R.id.spinner2)).setSelection(category);
        // Settling between filling the views and clicking applies the text and spinner selection
        // before button1 is pressed.
        s.settle();
        s.main.findViewById(R.id.button1).performClick();
        s.settle();
    }

    private static JSONObject waitForMessage(String message) {
        // This keeps polling until exactly one message with this text exists, then queries again
        // to return it; two matches would never satisfy the wait.
        waitFor(() -> serverFind("MSGES", with("MESSAGE", message)).length() == 1);
        return serverFind("MSGES", with("MESSAGE", message)).optJSONObject(0);
    }

    private static String unaccepted(String text, String category, String more) {
        // Accepted false and MSG_CAT 3 are fixed. more is appended as raw JSON, so it must be
        // empty or begin with a comma.
        return createMessage("{\"MESSAGE\":" + JSONObject.quote(text) + ",\"Accepted\":false,\"MSG_CAT\":3,\"CATOGREY\":"
                + pointer("CAT", category) + more + "}");
    }

    // ---- submit ----

    @Test
    public void aValidMessageIsSavedAfterAnAnonymousLoginAndTheFormClears() throws Exception {
        s = new Screen();
        s.drawerItem(1);
        // The leading spaces are part of the server query in waitForMessage, so the message must
        // be saved untrimmed to be found.
        String message = "  My heart beats only for you " + suffix;
        submit(message, 2); // Missing You
        assertTrue(s.shown(R.string.thanks));
        assertEquals("", text(s.main.findViewById(R.id.editText1)));

        JSONObject saved = waitForMessage(message);
        assertEquals(2, saved.getInt("MSG_CAT"));
        assertEquals("Unknown", saved.getString("Nikname"));
        assertFalse(saved.getBoolean("Accepted"));
        // Spinner position 2 becomes MSG_CAT 2 and a pointer to the CAT object catMissing2.
        assertEquals("CAT catMissing2", saved.getJSONObject("CATOGREY").getString("className") + " " + id(saved, "CATOGREY"));
        assertTrue(ParseUser.getCurrentUser().isAuthenticated());
        assertEquals(ParseUser.getCurrentUser().getObjectId(), id(saved, "userShare"));
    }

    @Test
    public void theFormRefusesEachRuleAndADisabledUserSendsNothing() throws Exception {
        logInAs("t9d" + suffix, "{\"disabled\":true}");
        s = new Screen();
        s.drawerItem(1);
        // setNetwork returns the previous network, which is put back right after the offline
        // attempt.
        NetworkInfo network = setNetwork(null);
        submit("A long enough message " + suffix, 1);
        assertTrue(s.shown(R.string.net_is_not_availble));
        setNetwork(network);

        // Since 10 characters are refused, the next submit uses an 11-character word to get past
        // the length rule.
        submit("   abcdefghij   ", 1); // 10 characters after trimming
        assertTrue(s.shown(R.string.write_words));
        assertEquals(s.main.getString(R.string.write_words), ((EditText) s.main.findViewById(R.id.editText1)).getError().toString());
        submit("abcdefghijk " + suffix, 0); // no category
        assertTrue(s.shown(R.string.selectGroub));
        submit("see http links " + suffix, 1);
        assertTrue(s.shown(R.string.containURl));
        // containURl is already recorded from the previous submit; without clearing, the next
        // assertion would pass on that earlier snackbar.
        s.snackbars.clear();
        submit("visit love.com " + suffix, 1);
        assertTrue(s.shown(R.string.containURl));
        submit("A disabled user's message " + suffix, 1);
        // This snackbar is waited for instead of checked at once, because the disabled result does
        // not have to arrive within the settle.
        waitFor(() -> s.shown(R.string.disabled));
        assertFalse(s.shown(R.string.thanks));

        String userId = logInAs("t9u" + suffix, "{\"nikName\":\"Amal" + suffix + "\"}");
        submit("A signed in user's message " + suffix, 3);
        JSONObject saved = waitForMessage("A signed in user's message " + suffix);
        assertEquals("Amal" + suffix, saved.getString("Nikname"));
        assertEquals(userId, id(saved, "userShare"));
        // sent after all the others through the same queue: none of them went
        assertEquals(1, serverFind("MSGES", "{\"MESSAGE\":{\"$regex\":\"" + suffix + "\"}}").length());
    }

    // ---- the rating center ----

    @Test
    public void theRatingCenterListsUnacceptedMessagesNewestFirstWithAdRows() throws Exception {
        String author = rest("POST", "users", "{\"username\":\"t9a" + suffix + "\",\"password\":\"pw\",\"nikName\":\"Nour" + suffix + "\"}").getString("objectId");
        // older has 10 stars and newer has 1, so a list ordered by stars would put older first.
        String older = unaccepted("older " + suffix, "catNights03", ",\"stares\":10,\"userShare\":" + pointer("_User", author));
        for (int i = 0; i < 4; i++) unaccepted("filler " + i + " " + suffix, "catMorning1", "");
        String newer = unaccepted("newer " + suffix, "catMissing2", ",\"stares\":1");
        String accepted = createMessage("{\"MESSAGE\":\"accepted " + suffix + "\",\"Accepted\":true,\"CATOGREY\":" + pointer("CAT", "catMorning1") + "}");
        // catNotLocal points to a category the app is expected not to list, so this message must
        // stay out of the rating center.
        String elsewhere = unaccepted("elsewhere " + suffix, "catNotLocal", "");
        // commit writes at once, so the preference is set before the Screen below starts the app.
        prefs().putBoolean("freepremuime", false).commit(); // ads on
        s = new Screen();

        List<PostListNews> items = s.ratingCenterWith(older);
        assertTrue(indexOf(items, newer) < indexOf(items, older)); // newest first, though older has more stars
        PostListNews item = items.get(indexOf(items, older));
        assertEquals("Nour" + suffix, item.author);
        assertEquals("Romantic Nights", item.category);
        assertEquals("older " + suffix, item.message);
        assertEquals("Adview", items.get(5).message);
        assertEquals(-1, indexOf(items, accepted));
        assertEquals(-1, indexOf(items, elsewhere));

        View page = s.openRow(indexOf(items, newer)); // a user, not an admin: rate to accept, no actions
        assertEquals(s.main.getString(R.string.rate_to_accept), text(page.findViewById(R.id.rates)));
        assertEquals(View.GONE, page.findViewById(R.id.tableRow1).getVisibility());
    }

    @Test
    public void theRatingCenterReportsAServerError() throws Exception {
        // try-with-resources calls close when the block ends, restoring the retry delay even when
        // an assertion fails.
        try (AutoCloseable down = serverDown()) {
            s = new Screen();
            s.drawerItem(5);
            waitFor(() -> s.shown(R.string.net_is_not_availble));
            // After the error the list holds no items and the progress bar has been hidden.
            assertEquals(0, ((RecyclerView) s.main.findViewById(R.id.SmsMseges)).getAdapter().getItemCount());
            assertEquals(View.GONE, s.main.findViewById(R.id.progressBar2).getVisibility());
        }
    }
}
