/*
 * Resumes the shared ad controller when run; MessageListFragment posts it 300 ms after resuming.
 */
package com.dalvevio.LoveSMS.fragment;

import com.dalvevio.LoveSMS.database.DatabaseManager;

    final class ResumeSyncTask implements Runnable {
        final MessageListFragment fragment;

        ResumeSyncTask(MessageListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            DatabaseManager.getInstance().getAdController().resume();
        }
    }
