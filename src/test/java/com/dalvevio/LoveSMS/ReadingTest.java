/*
 * Drives the app under Robolectric to check how messages are read: a category lists its messages
 * newest first and grows as it is scrolled, opening a row shows the pager and clears the read
 * flags in the database, and favourites, author, search, incoming links and shared text each lead
 * to their own screen. Each test starts the app with startApp from AppTestBase and then works
 * through the same helpers. Those helpers tap a view, run the main looper for a fixed span of fake
 * time, force a 480-pixel-wide layout so RecyclerView creates child rows, and read the fragment
 * now in content_frame. Database effects are checked by opening Message.db read-only in queryInt,
 * apart from the app's own connection.
 */
package com.dalvevio.LoveSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.LoveSMS.PagerAdapter.NewsListAdapter;
import com.dalvevio.LoveSMS.PagerAdapter.PostListNews;
import com.dalvevio.LoveSMS.Utlise.LinearListView;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.database.utils.SmsDbUtils;
import com.dalvevio.LoveSMS.fragment.MessageListFragment;
import com.dalvevio.LoveSMS.fragment.MessagePagerFragment;
import com.dalvevio.LoveSMS.fragment.ShareMessageFragment;
import com.dalvevio.LoveSMS.fragment.SmsCatFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReadingTest extends AppTestBase {

    @Test
    public void aCategoryListsItsMessagesAndAMessageOpensThePagerMarkedRead() {
        MainActivity main = startApp();
        MessageListFragment list = openCategory(main, 0);
        assertEquals("Good Morning Love", header(list));
        List<String> ids = objectIds(list);
        assertEquals(38, ids.size());
        assertEquals("msg0045", ids.get(0));
        assertEquals("msg0008", ids.get(37));
        // imageNew is the unread marker and is visible on a row whose message has not been opened
        // yet.
        View third = list.recyclerView.getChildAt(2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.imageNew).getVisibility());

        // The 20000-pixel layout brings the list's last row on screen, and after the looper runs
        // the list holds all 45 messages, ending at msg0001.
        layout(list.recyclerView, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        ids = objectIds(list);
        assertEquals(45, ids.size());
        assertEquals("msg0001", ids.get(44));

        // The counter text is total/position: 45 messages with the third row open gives "45/3".
        View page = openMessage(main, list, 2);
        assertEquals("45/3", ((TextView) page.findViewById(R.id.textPosCun)).getText().toString());
        assertEquals(0, queryInt(main, "SELECT IS_NEW FROM MESSAGES WHERE objectId='msg0043'"));
        assertEquals(1, queryInt(main, "SELECT IS_NEW FROM MSG_CAT WHERE _id=1"));
    }

    @Test
    public void favouritesAuthorAndSearchListTheirMessages() {
        MainActivity main = startApp();
        LinearListView drawer = main.findViewById(R.id.liste_left_drawer);
        drawer.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MessageListFragment list = (MessageListFragment) shown(main);
        assertEquals("Favourites", header(list));
        assertEquals(Arrays.asList("msg0003", "msg0040", "msg0047"), objectIds(list));

        // A fresh layout is needed because the fragment was just swapped in and its RecyclerView
        // has no child rows to tap yet.
        layout(list.recyclerView, 800);
        View page = openMessage(main, list, 0);
        assertEquals("Layla Heart", ((TextView) page.findViewById(R.id.authere)).getText().toString());
        page.findViewById(R.id.authere).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (MessageListFragment) shown(main);
        assertEquals("Layla Heart", header(list));
        // The row count equals the database count, so the author list holds every message by that
        // author rather than one page of them.
        assertEquals(queryInt(main, "SELECT COUNT(*) FROM MESSAGES WHERE AUTHER='Layla Heart'"), objectIds(list).size());
        for (Object item : adapter(list).items) {
            assertEquals("Layla Heart", ((PostListNews) item).author);
        }

        searchView(main).setQuery("sweetheart", true);
        shadowOf(Looper.getMainLooper()).idle();
        list = (MessageListFragment) shown(main);
        assertEquals("Search results", header(list));
        assertEquals(Arrays.asList("msg0006", "msg0007", "msg0008", "msg0009", "msg0010"), objectIds(list));
    }

    @Test
    public void deepLinksAndSharedTextOpenThroughShareUs() {
        // The first link comes before any start: SHAREUS copies the database itself.
        MainActivity main = startThroughShareUs(new Intent(Intent.ACTION_VIEW, Uri.parse("https://lovesms.example.com/catogrey/catNights03")));
        MessageListFragment list = (MessageListFragment) shown(main);
        assertEquals("Romantic Nights", header(list));
        assertEquals(Arrays.asList("msg0055", "msg0054", "msg0053", "msg0052", "msg0051"), objectIds(list));

        // An unknown category id in a link falls back to the category screen instead of an empty
        // list.
        main = startThroughShareUs(new Intent(Intent.ACTION_VIEW, Uri.parse("https://lovesms.example.com/catogrey/noSuchCat")));
        assertTrue(shown(main) instanceof SmsCatFragment);
        // A /posts/ link opens a list that holds only the named message.
        main = startThroughShareUs(new Intent(Intent.ACTION_VIEW, Uri.parse("https://lovesms.example.com/posts/msg0047")));
        assertEquals(Arrays.asList("msg0047"), objectIds((MessageListFragment) shown(main)));

        // Plain text sent from another app opens the share screen with the text already filled in.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "You are my sunshine every day");
        main = startThroughShareUs(send);
        assertTrue(shown(main) instanceof ShareMessageFragment);
        assertEquals("You are my sunshine every day", ((EditText) main.findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void adRowsFollowThe5thAnd25thRowOfEachPageWhileAdsAreOn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("freepremuime", false).commit();
        MainActivity main = startApp();
        MessageListFragment list = openCategory(main, 0);
        List<String> ids = objectIds(list);
        assertEquals(40, ids.size());
        assertEquals(Arrays.asList(5, 26), adRows(list));
        assertEquals("msg0041", ids.get(5));
        View adRow = list.recyclerView.findViewHolderForAdapterPosition(5).itemView;
        // The ad row starts with no message text view, and after one second of looper time it
        // holds a single child, the loaded ad.
        assertNull(adRow.findViewById(R.id.text1));
        advance(1000);
        assertEquals(1, ((ViewGroup) adRow).getChildCount());
        // Both ad rows shown at once, each in a row of its own.
        layout(list.recyclerView, 3000);
        RecyclerView.ViewHolder secondAd = list.recyclerView.findViewHolderForAdapterPosition(26);
        assertNotNull(secondAd);
        assertNotSame(list.recyclerView.findViewHolderForAdapterPosition(5), secondAd);

        // The counter restarts with each page: the next one, 7 rows, has its ad after its 5th row.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The result starts at msg0007, the message after msg0008, and gives 7 messages plus one
        // ad row: msg0007..msg0003, the ad (again carrying msg0003), then msg0002 and msg0001.
        List<PostListNews> next = SmsDbUtils.getMessages(db, 1, "msg0008");
        // Called to balance getDatabase, so the manager's connection is released before the test
        // ends.
        DatabaseManager.getInstance().closeDatabase();
        assertEquals(8, next.size());
        assertEquals("Adview", next.get(5).message);
        assertEquals("msg0003", next.get(5).objectId);
        assertEquals("msg0007", next.get(0).objectId);
        assertEquals("msg0001", next.get(7).objectId);
    }

    @Test
    public void theCategoryFlagClearsOnlyWithItsLastUnreadMessage() {
        MainActivity main = startApp();
        MessageListFragment list = openCategory(main, 2);
        openMessage(main, list, 0);
        assertEquals(0, queryInt(main, "SELECT IS_NEW FROM MESSAGES WHERE objectId='msg0055'"));
        assertEquals(1, queryInt(main, "SELECT IS_NEW FROM MSG_CAT WHERE _id=3"));

        ViewPager viewPager = shown(main).getView().findViewById(R.id.pagerMsage);
        // Turning the pager to the next page counts as reading that message, so no tap is needed
        // to clear msg0054.
        viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, queryInt(main, "SELECT IS_NEW FROM MESSAGES WHERE objectId='msg0054'"));
        assertEquals(0, queryInt(main, "SELECT IS_NEW FROM MSG_CAT WHERE _id=3"));
        assertEquals(1, queryInt(main, "SELECT IS_NEW FROM MSG_CAT WHERE _id=1"));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        list = (MessageListFragment) shown(main);
        layout(list.recyclerView, 800);
        // The read row's marker is GONE in the message list, while the category list below hides
        // its marker with INVISIBLE.
        assertEquals(View.GONE, list.recyclerView.getChildAt(1).findViewById(R.id.imageNew).getVisibility());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = main.findViewById(R.id.SmsCat);
        layout(categories, 800);
        assertEquals(View.INVISIBLE, categories.getChildAt(2).findViewById(R.id.imageNew).getVisibility());
        assertEquals(View.VISIBLE, categories.getChildAt(0).findViewById(R.id.imageNew).getVisibility());
    }

    @Test
    public void searchRefusesShortQueriesSearchesWhileTypingAndHighlightsMatches() {
        MainActivity main = startApp();
        SearchView search = searchView(main);
        search.setQuery("a", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The text is too short", ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        search.setQuery("sweet", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof SmsCatFragment);

        search.setQuery("sweeth", false);
        shadowOf(Looper.getMainLooper()).idle();
        MessageListFragment list = (MessageListFragment) shown(main);
        assertEquals(5, objectIds(list).size());
        layout(list.recyclerView, 800);
        View row = list.recyclerView.getChildAt(0);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.text1)).getText();
        assertEquals("Wake up, sweetheart, the sun rises just to see you smile.", text.toString());
        // Exactly one colour span covers the typed text inside "sweetheart", and its colour must
        // equal the exact ARGB value asserted below.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("sweeth", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(0xFF0000EE, spans[0].getForegroundColor());
        TextView category = row.findViewById(R.id.text2);
        // In search results the second text line is visible and names each message's category.
        assertEquals(View.VISIBLE, category.getVisibility());
        assertEquals("Good Morning Love", category.getText().toString());

        View page = openMessage(main, list, 0);
        assertEquals("Wake up, sweetheart, the sun rises just to see you smile.", ((TextView) page.findViewById(R.id.MsageVeiw)).getText().toString());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        list = (MessageListFragment) shown(main);

        // Spaces are wildcards: the words match apart, and the phrase itself is not highlighted.
        search.setQuery("MORNING treasure", true);
        shadowOf(Looper.getMainLooper()).idle();
        // "MORNING" matches "Sweet morning", so the match ignores case.
        assertEquals(Arrays.asList("msg0041", "msg0042", "msg0043", "msg0044", "msg0045"), objectIds(list));
        assertEquals("Sweet morning, my treasure, the sun rises just to see you smile.", ((PostListNews) adapter(list).items.get(0)).message);
    }

    // ---- helpers ----

    private static void advance(long millis) {
        // Runs every main-looper task due within the given span of Robolectric's fake clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Measures the view at exactly 480 by height and lays it out at the origin. Without this,
     * RecyclerView and ViewPager create no children, so getChildAt and findViewWithTag would
     * return null.
     */
    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in content_frame is whichever screen the app last swapped in.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the category row and lets ShowFragmentRunnable run. */
    private static MessageListFragment openCategory(MainActivity main, int row) {
        // The list is laid out before the tap so the row exists, and again afterwards so the new
        // message list has rows for the caller.
        RecyclerView categories = main.findViewById(R.id.SmsCat);
        layout(categories, 800);
        categories.getChildAt(row).performClick();
        advance(300);
        MessageListFragment list = (MessageListFragment) shown(main);
        layout(list.recyclerView, 800);
        return list;
    }

    /** Taps the message row and lets OpenFragmentTask run; returns the page shown. */
    private static View openMessage(MainActivity main, MessageListFragment list, int row) {
        list.recyclerView.getChildAt(row).performClick();
        advance(200);
        MessagePagerFragment pager = (MessagePagerFragment) shown(main);
        ViewPager viewPager = pager.getView().findViewById(R.id.pagerMsage);
        layout(viewPager, 800);
        // Pager pages are tagged with their position as a string, so the current page is found by
        // its item index.
        return viewPager.findViewWithTag("" + viewPager.getCurrentItem());
    }

    private static String header(MessageListFragment list) {
        return ((TextView) list.getView().findViewById(R.id.textViewCat)).getText().toString();
    }

    private static NewsListAdapter adapter(MessageListFragment list) {
        return (NewsListAdapter) list.recyclerView.getAdapter();
    }

    /**
     * Returns the adapter positions whose item carries the message "Adview", which is how ad rows
     * are told apart from messages.
     */
    private static List<Integer> adRows(MessageListFragment list) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < adapter(list).items.size(); i++) {
            if ("Adview".equals(((PostListNews) adapter(list).items.get(i)).message)) {
                rows.add(i);
            }
        }
        return rows;
    }

    private static SearchView searchView(MainActivity main) {
        // The search view is only reachable once the menu item is expanded, so it is expanded
        // first on every call.
        main.searchMenuItem.expandActionView();
        return (SearchView) main.searchMenuItem.getActionView();
    }

    /** Hands the intent to SHAREUS as another app would and starts the MainActivity it opens. */
    private static MainActivity startThroughShareUs(Intent intent) {
        // SHAREUS starts MainActivity at some later point rather than during setup, so the started
        // intent is polled for. The one-element array lets the lambda hand the intent back.
        SHAREUS share = Robolectric.buildActivity(SHAREUS.class, intent).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(share).getNextStartedActivity()) != null);
        // The intent SHAREUS produced is replayed into a fresh MainActivity, which then runs its
        // pending work on the looper.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<String> objectIds(MessageListFragment list) {
        List<String> ids = new ArrayList<>();
        for (Object item : adapter(list).items) {
            ids.add(((PostListNews) item).objectId);
        }
        return ids;
    }

    private static int queryInt(MainActivity main, String sql) {
        // A separate read-only connection sees what the app has already written. The cursor is
        // closed by try-with-resources before the database in finally. An empty result makes
        // getInt throw, which fails the test.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("Message.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }
}
