package com.dalvevio.LoveSMS;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.rate.AppRater;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseTestReset;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does and drops the static state that outlives a test in one JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** A normal permission (Parse's saveEventually needs it), granted at install on a device; Robolectric grants it only when told. */
    @Before
    public void grantInstallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void resetStatics() throws Exception {
        ParseTestReset.destroy();
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(AppRater.class, "instance", null);
        MyReceiver.syncRunning = false;
        Tracker.hits.clear();
        AppcoinsBillingStubHelper.clearPurchasesForTest();
        // Each test's application installs its exception reporter: put back the handler it replaced.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof ExceptionReporter) {
            Thread.setDefaultUncaughtExceptionHandler(((ExceptionReporter) handler).getDefaultHandler());
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, giving background threads and the server time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher, waits for the database copy and returns the MainActivity it opens. */
    static MainActivity startApp() {
        BaseMainActivity launcher = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Calls the parse-server that the app's own setting names, with the master key of server/config.json,
     * to set up and to check the server's data. path is relative to the mount, e.g. "classes/Erorr".
     */
    static JSONObject rest(String method, String path, String body) {
        try {
            URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.parse_server_url) + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Parse-Application-Id", RuntimeEnvironment.getApplication().getString(R.string.parse_app_id));
            connection.setRequestProperty("X-Parse-Master-Key", "LoveSMSMaster");
            connection.setRequestProperty("Content-Type", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(text.isEmpty() ? "{}" : text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
