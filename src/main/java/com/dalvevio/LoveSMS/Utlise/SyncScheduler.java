/*
 * Schedules a single "Sync" broadcast to MyReceiver after a delay on the elapsed-realtime clock,
 * waking the device. Each call sets one alarm, and nothing here repeats it.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.dalvevio.LoveSMS.MyReceiver;

public final class SyncScheduler {
    private final AlarmManager alarmManager;
    private final PendingIntent syncIntent;

    public SyncScheduler(final Context context) {
        final Intent intent = new Intent(context, MyReceiver.class);
        intent.setAction("Sync");
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and flags 0 give the same PendingIntent on every construction, so a new
        // schedule replaces the pending alarm.
        syncIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public final void scheduleSync(final long interval) {
        // From KITKAT on, set() may be delayed by the system, so setExact is used there; for an
        // interval of 60000 the alarm fires one minute from now, counting time asleep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, syncIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, syncIntent);
        }
    }
}
