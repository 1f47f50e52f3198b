package com.dalvevio.LoveSMS;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.dalvevio.LoveSMS.rate.AppRater;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseTestReset;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does and drops the static state that outlives a test in one JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void resetStatics() throws Exception {
        ParseTestReset.destroy();
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(AppRater.class, "instance", null);
        MyReceiver.syncRunning = false;
        Tracker.hits.clear();
        AppcoinsBillingStubHelper.clearPurchasesForTest();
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
}
