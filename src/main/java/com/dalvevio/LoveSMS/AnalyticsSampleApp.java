package com.dalvevio.LoveSMS;

import android.app.Application;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dalvevio.LoveSMS.Utlise.ExceptionDescriptionParser;
import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.Parse;

/**
 * The application: connects Parse to the server named in the settings, sets up DatabaseManager,
 * hands out the analytics tracker and sends uncaught exceptions through it.
 */
public class AnalyticsSampleApp extends Application {
    private static AnalyticsSampleApp app;
    private static Tracker tracker;
    private static int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        tracker = null;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
        DatabaseManager.initialize(this);
        ExceptionReporter reporter = new ExceptionReporter(getTracker(), Thread.getDefaultUncaughtExceptionHandler(), this);
        reporter.setExceptionParser(new ExceptionDescriptionParser(this, null));
        Thread.setDefaultUncaughtExceptionHandler(reporter);
    }

    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(app).newTracker(app.getString(R.string.ga_trackingId));
        }
        return tracker;
    }

    public static boolean isAnalyticsEnabled() {
        return !GoogleAnalytics.getInstance(app).getAppOptOut();
    }

    public static void reportActivityStart() {
        startedActivities++;
    }

    /**
     * Sends the kept hits once no activity of the app is in view.
     */
    public static void reportActivityStop() {
        if (--startedActivities == 0) {
            GoogleAnalytics.getInstance(app).dispatchLocalHits();
        }
    }
}
