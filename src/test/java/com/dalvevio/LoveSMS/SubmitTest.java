package com.dalvevio.LoveSMS;

import static com.dalvevio.LoveSMS.MessageActionsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevio.LoveSMS.PagerAdapter.NewsListAdapter;
import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.parse.ParseUser;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 9: the submit form (drawer item 1) and the rating center (drawer item 5) against the server. */
public class SubmitTest extends AppTestBase {
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);
    private Screen s;

    @Before
    public void grantInstallPermissions() {
        // Granted at install on a device; Robolectric grants none by itself (Parse's saveEventually checks it).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Fills the form (drawer item 1) and presses send. */
    private void submit(String message, int category) {
        ((EditText) s.main.findViewById(R.id.editText1)).setText(message);
        ((Spinner) s.main.findViewById(R.id.spinner2)).setSelection(category);
        s.settle();
        s.main.findViewById(R.id.button1).performClick();
        s.settle();
    }

    private static JSONObject waitForMessage(String message) {
        waitFor(() -> serverFind("MSGES", with("MESSAGE", message)).length() == 1);
        return serverFind("MSGES", with("MESSAGE", message)).optJSONObject(0);
    }

    private static String createMessage(String text, String category, String more) {
        return MessageActionsTest.createMessage("{\"MESSAGE\":" + JSONObject.quote(text) + ",\"Accepted\":false,\"MSG_CAT\":3,\"CATOGREY\":"
                + pointer("CAT", category) + more + "}");
    }

    // ---- job 7: submit ----

    @Test
    public void aValidMessageIsSavedAfterAnAnonymousLoginAndTheFormClears() throws Exception {
        s = new Screen();
        s.drawerItem(1);
        String message = "  My heart beats only for you " + suffix;
        submit(message, 2); // Missing You
        assertTrue(s.shown(R.string.thanks));
        assertEquals("", text(s.main.findViewById(R.id.content_frame), R.id.editText1));

        JSONObject saved = waitForMessage(message);
        assertEquals(2, saved.getInt("MSG_CAT"));
        assertEquals("Unknown", saved.getString("Nikname"));
        assertFalse(saved.getBoolean("Accepted"));
        assertEquals("CAT catMissing2", saved.getJSONObject("CATOGREY").getString("className") + " " + saved.getJSONObject("CATOGREY").getString("objectId"));
        assertTrue(ParseUser.getCurrentUser().isAuthenticated());
        assertEquals(ParseUser.getCurrentUser().getObjectId(), saved.getJSONObject("userShare").getString("objectId"));
    }

    @Test
    public void theFormRefusesEachRuleAndADisabledUserSendsNothing() throws Exception {
        logInAs("t9d" + suffix, "{\"disabled\":true}");
        s = new Screen();
        s.drawerItem(1);
        NetworkInfo network = setNetwork(null);
        submit("A long enough message " + suffix, 1);
        assertTrue(s.shown(R.string.net_is_not_availble));
        setNetwork(network);

        submit("   abcdefghij   ", 1); // 10 characters after trimming
        assertTrue(s.shown(R.string.write_words));
        assertEquals(s.main.getString(R.string.write_words), ((EditText) s.main.findViewById(R.id.editText1)).getError().toString());
        submit("abcdefghijk " + suffix, 0); // no category
        assertTrue(s.shown(R.string.selectGroub));
        submit("see http links " + suffix, 1);
        assertTrue(s.shown(R.string.containURl));
        s.snackbars.clear();
        submit("visit love.com " + suffix, 1);
        assertTrue(s.shown(R.string.containURl));
        submit("A disabled user's message " + suffix, 1);
        waitFor(() -> s.shown(R.string.disabled));
        assertFalse(s.shown(R.string.thanks));

        logInAs("t9u" + suffix, "{\"nikName\":\"Amal" + suffix + "\"}");
        String userId = ParseUser.getCurrentUser().getObjectId();
        submit("A signed in user's message " + suffix, 3);
        JSONObject saved = waitForMessage("A signed in user's message " + suffix);
        assertEquals("Amal" + suffix, saved.getString("Nikname"));
        assertEquals(userId, saved.getJSONObject("userShare").getString("objectId"));
        // sent after all the others through the same queue: none of them went
        assertEquals(1, serverFind("MSGES", "{\"MESSAGE\":{\"$regex\":\"" + suffix + "\"}}").length());
    }

    // ---- job 8: the rating center ----

    @Test
    public void theRatingCenterListsUnacceptedMessagesNewestFirstWithAdRows() throws Exception {
        String author = rest("POST", "users", "{\"username\":\"t9a" + suffix + "\",\"password\":\"pw\",\"nikName\":\"Nour" + suffix + "\"}").getString("objectId");
        String older = createMessage("older " + suffix, "catNights03", ",\"stares\":10,\"userShare\":" + pointer("_User", author));
        for (int i = 0; i < 4; i++) createMessage("filler " + i + " " + suffix, "catMorning1", "");
        String newer = createMessage("newer " + suffix, "catMissing2", ",\"stares\":1");
        String accepted = MessageActionsTest.createMessage("{\"MESSAGE\":\"accepted " + suffix + "\",\"Accepted\":true,\"CATOGREY\":" + pointer("CAT", "catMorning1") + "}");
        String elsewhere = createMessage("elsewhere " + suffix, "catNotLocal", "");
        setPref("freepremuime", false); // ads on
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
        assertEquals(s.main.getString(R.string.rate_to_accept), text(page, R.id.rates));
        assertEquals(View.GONE, page.findViewById(R.id.tableRow1).getVisibility());
    }

    @Test
    public void theRatingCenterReportsAServerError() throws Exception {
        try (AutoCloseable down = serverDown()) {
            s = new Screen();
            s.drawerItem(5);
            waitFor(() -> s.shown(R.string.net_is_not_availble));
            assertEquals(0, ((NewsListAdapter) ((android.support.v7.widget.RecyclerView) s.main.findViewById(R.id.SmsMseges)).getAdapter()).getItemCount());
            assertEquals(View.GONE, s.main.findViewById(R.id.progressBar2).getVisibility());
        }
    }
}
