/*
 * Robolectric tests of what happens at app start. The first lays the category list out at a fixed
 * 480x800, then checks the list's count, its first row and that Message.db now exists on disk. The
 * second drives DatabaseManager's getDatabase and closeDatabase pairing before the copy, against a
 * path taken by a directory, and after startApp has copied the file. The third installs a
 * recording default handler and creates the application again so that it wraps that handler. It
 * then checks that a crash on a worker thread gives one fatal exception hit in Tracker.hits and
 * reaches the recording handler unchanged.
 */
package com.dalvevio.LoveSMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void freshInstallCopiesTheDatabaseAndListsTheCategories() {
        MainActivity main = startApp();
        RecyclerView categories = main.findViewById(R.id.SmsCat);
        // Rows exist as child views only after a layout pass; measuring and laying out at 480x800
        // makes getChildAt(0) return the first row.
        categories.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        categories.layout(0, 0, 480, 800);
        assertEquals(3, categories.getAdapter().getItemCount());
        View first = categories.getChildAt(0);
        assertEquals("Good Morning Love", ((TextView) first.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageNew).getVisibility());
        // getDatabasePath only builds the path; exists() checks that the copy is really on disk.
        assertTrue(main.getDatabasePath("Message.db").exists());
    }

    @Test
    public void aMissingOrUnreadableDatabaseFileStillLetsTheAppOpenItOnceCopied() {
        DatabaseManager manager = DatabaseManager.getInstance();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("Message.db");
        // Before the first copy there is no file: the paired close must not fail.
        assertNull(manager.getDatabase());
        manager.closeDatabase();
        // A file that can't be opened throws, and leaves no open count behind.
        assertTrue(file.mkdirs());
        try {
            manager.getDatabase();
            fail("a directory opened as the database");
        } catch (SQLiteException expected) {
        }
        // delete() returns false if the directory cannot be removed, which stops the test before
        // startApp runs over that path.
        assertTrue(file.delete());

        startApp();
        // One getDatabase paired with one closeDatabase must close the connection; a count left
        // over from the calls above would keep db open and fail the last assertion.
        SQLiteDatabase db = manager.getDatabase();
        assertTrue(db.isOpen());
        manager.closeDatabase();
        assertTrue(!db.isOpen());
    }

    @Test
    public void anUncaughtExceptionIsSentToAnalyticsAsOneFatalHitThenHandedOn() throws Exception {
        // The default handler is JVM-wide, so it is saved here and put back in finally; otherwise
        // later tests would keep the recording lambda.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // The application wraps the handler in place when it is created: create it over a recording one.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
            // Robolectric creates the application before the test body runs, so onCreate is called
            // again here to make it wrap the recording handler.
            RuntimeEnvironment.getApplication().onCreate();
            startApp();
            IllegalStateException crash = new IllegalStateException("database gone");
            Thread worker = new Thread(() -> { throw crash; }, "love-worker");
            // The exception escapes the thread's run and goes to the default handler on that
            // thread; join returns only after the handler has finished, so the hits below are
            // complete.
            worker.start();
            worker.join();

            // In the analytics hit maps, "&t" is the hit type, "&exf" set to "1" marks a fatal
            // exception and "&exd" holds its description.
            List<Map<String, String>> fatal = Tracker.hits.stream()
                    .filter(hit -> "exception".equals(hit.get("&t")) && "1".equals(hit.get("&exf"))).collect(Collectors.toList());
            assertEquals(1, fatal.size());
            String description = fatal.get(0).get("&exd");
            assertTrue(description, description.startsWith("threadName = love-worker\ngetLocalizedMessage()=database gone\n"));
            assertTrue(description, description.contains("descriptionBuilder=IllegalStateException (@"));
            // The recording handler got exactly one throwable, the same crash object, so the
            // wrapper passes it on unchanged after the analytics hit.
            assertEquals(List.of(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
