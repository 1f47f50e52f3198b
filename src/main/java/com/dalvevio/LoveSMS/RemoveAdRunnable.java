/*
 * Posted through PurchaseCheckRunnable's handler; follows the owner chain back to MainActivity and
 * calls refreshRemoveAds.
 */
package com.dalvevio.LoveSMS;

final class RemoveAdRunnable implements Runnable {
    final PurchaseCheckRunnable owner;

    RemoveAdRunnable(PurchaseCheckRunnable purchaseCheckRunnable) {
        owner = purchaseCheckRunnable;
    }

    @Override
    public void run() {
        owner.owner.activity.refreshRemoveAds();
    }
}
