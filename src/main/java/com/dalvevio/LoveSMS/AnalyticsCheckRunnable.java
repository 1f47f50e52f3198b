/*
 * Posted to the UI thread by DelayedCheckThread after its wait; when analytics is enabled, it asks
 * the ad controller's provider to load the next banner.
 */
package com.dalvevio.LoveSMS;

import com.dalvevio.LoveSMS.database.DatabaseManager;

final class AnalyticsCheckRunnable implements Runnable {
    final DelayedCheckThread owner;

    AnalyticsCheckRunnable(DelayedCheckThread delayedCheckThread) {
        owner = delayedCheckThread;
    }

    @Override
    public void run() {
        if (AnalyticsSampleApp.isAnalyticsEnabled()) {
            DatabaseManager.getInstance().getAdController().provider.loadNextBanner();
        }
    }
}
