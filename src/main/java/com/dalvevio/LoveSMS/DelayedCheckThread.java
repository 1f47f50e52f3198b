/*
 * Background thread that waits 30 seconds, then runs AnalyticsCheckRunnable on the activity's UI
 * thread.
 */
package com.dalvevio.LoveSMS;

final class DelayedCheckThread extends Thread {
    final MainActivity activity;

    DelayedCheckThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            sleep(30000);
        } catch (InterruptedException ignored) {
        }
        // An interrupt only ends the wait early; the check is still posted.
        activity.runOnUiThread(new AnalyticsCheckRunnable(this));
    }
}
