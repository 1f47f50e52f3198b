/*
 * Names the keys of the private preference file that the rating code shares and wraps reads and
 * writes to it. AppRater reads the install date, remind time, launch count and refusal flag from
 * this file, and the button listeners clear the refusal flag through setAgreeToShow.
 */
package com.dalvevio.LoveSMS.rate;

import android.content.Context;
import android.content.SharedPreferences;

final public class RatePrefs {

    /**
     * Every key lives in this one file, so each reader must open it by this name with
     * MODE_PRIVATE.
     */
    static final String PREF_FILE_NAME = "android_rate_pref_file";
    static final String PREF_INSTALL_DATE = "android_rate_install_date";
    static final String PREF_LAUNCH_TIMES = "android_rate_launch_times";
    static final String PREF_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";
    static final String PREF_REMIND_INTERVAL = "android_rate_remind_interval";

    /**
     * Each call returns a new editor, whose changes take effect only once apply or commit is
     * called on it.
     */
    public static SharedPreferences.Editor getEditor(final Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
    }

    public static void setAgreeToShow(
            final Context context,
            final boolean isRate
    ) {
        final SharedPreferences.Editor editor = getEditor(context);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following showRateDialogIfNeeded already sees the new value.
        editor.putBoolean(PREF_IS_AGREE_SHOW_DIALOG, isRate);
        editor.apply();
    }

    public static int getLaunchTimes(final Context context) {
        // Returns 0 when no count has been stored, which is below the default minLaunchTimes of
        // 10.
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getInt(PREF_LAUNCH_TIMES, 0);
    }



}
