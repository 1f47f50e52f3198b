/*
 * Decides when to ask the user to rate the app and shows the rating dialog. One instance, made by
 * getInstance, holds the thresholds and the dialog options. showRateDialogIfNeeded compares these
 * with values stored through RatePrefs and builds an AlertDialog from the options when every
 * condition holds or forceShow is set. The dialog's buttons are wired to listeners that open the
 * store page or record a refusal.
 */
package com.dalvevio.LoveSMS.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.dalvevio.LoveSMS.R;

import java.util.Date;

public class AppRater {
    /**
     * Days since the stored install date before the first prompt; with 10, 864,000,000 ms must
     * pass.
     */
    public int daysUntilPrompt = 10;
    public int minLaunchTimes = 10;
    public int remindIntervalDays = 1;

    public final RateDialogOptions options = new RateDialogOptions();

    private int lastLaunchCount = -1;
    public boolean forceShow = false;

    public final Context appContext;
    private static AppRater instance = null;

    private AppRater(Context appContext) {
        // Keeping only the application context means the activity that was passed in is not held.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Double-checked creation: later calls ignore their context and return the first instance.
     */
    public static AppRater getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRater.class) {
                if (instance == null)
                    instance = new AppRater(context);
            }
        }
        return instance;
    }

    /**
     * getInstance must have run first, because the static instance is read directly. Without
     * forceShow, four conditions must hold: prompts not refused, at least minLaunchTimes launches,
     * daysUntilPrompt days since the install date, and remindIntervalDays since the remind time. A
     * date that was never stored reads as 0 and so counts as long passed.
     */
    public static boolean showRateDialogIfNeeded(Activity activity) {
        boolean needsToShow = false;
        if (!instance.forceShow) {
            final AppRater rater = instance;
            final SharedPreferences prefs = rater.appContext.getSharedPreferences(RatePrefs.PREF_FILE_NAME, Context.MODE_PRIVATE);
            needsToShow = prefs.getBoolean(RatePrefs.PREF_IS_AGREE_SHOW_DIALOG, true) &&
                    RatePrefs.getLaunchTimes(rater.appContext) >= rater.minLaunchTimes &&
                    isIntervalPassed(rater.appContext.getSharedPreferences(RatePrefs.PREF_FILE_NAME, Context.MODE_PRIVATE).getLong(RatePrefs.PREF_INSTALL_DATE, 0), rater.daysUntilPrompt) &&
                    isIntervalPassed(rater.appContext.getSharedPreferences(RatePrefs.PREF_FILE_NAME, Context.MODE_PRIVATE).getLong(RatePrefs.PREF_REMIND_INTERVAL, 0), rater.remindIntervalDays);
        } else {
            needsToShow = true;
        }

        if (needsToShow) {
            instance.showRateDialog(activity);
        }

        return needsToShow;
    }

    public final void showRateDialog(Activity activity) {
        // Don't show if activity is finishing
        if (activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = null;

        // Before Honeycomb the builder takes no theme; up to Lollipop, theme 0 keeps the default
        // theme, and from Lollipop on the custom style is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(activity);
        } else {
            builder = new AlertDialog.Builder(activity, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : R.style.CustomLollipopDialogStyle);
        }

        builder.setMessage(options.messageRes);

        if (options.showTitle)
            builder.setTitle(options.titleRes);
        builder.setCancelable(options.cancelable);

        if (options.customView != null)
            builder.setView(options.customView);

        final RateDialogAction listener = options.listener;
        builder.setPositiveButton(options.positiveRes, new PlayStoreClickListener(activity, listener));

        if (options.showNeutralButton) {
            builder.setNeutralButton(options.neutralRes, new NeutralClickListener(activity, listener));
        }

        builder.setNegativeButton(options.negativeRes, new NoThanksClickListener(activity, listener));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }


    private static boolean isIntervalPassed(long time, int days) {
        return (new Date()).getTime() - time >= days * 24 * 60 * 60 * 1000;
    }


}
