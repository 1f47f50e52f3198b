package com.dalvevio.LoveSMS.database;

import android.content.Context;

import java.io.File;

/**
 * A class to ensure that the database is correctly setup whenever this method is called.
 */
public final class DatabaseInitializer  {
    /**
     * Read and written by DatabaseCopyTask when the copy finishes.
     */
    DatabaseListener listener;

    private final Context context;
    private final String databaseName;
    /**
     * Holds one of the SetupStatus values. Both this class and the copy task update it.
     */
    int state;

    /**
     * Create an initializer
     * @param context the application context
     */
    public DatabaseInitializer(final Context context) {
        this.context = context;
        databaseName="Message.db";
        state = SetupStatus.NOT_READY;
    }

    // state: NOT_READY -> COPYING -> READY, back to NOT_READY when the copy fails.


    public synchronized int prepare() {
        final File databaseFile = getDatabaseFile();
        // In COPYING or READY nothing is redone, so a repeat call while a copy runs starts no
        // second task.
        if (state== SetupStatus.NOT_READY) {
            // An existing file counts as ready, and its content is not checked.
            if (databaseFile.exists()) { //database file exists
                state = SetupStatus.READY;
            } else { // database file is not exists.
                state = SetupStatus.COPYING; // copy asset's database file
                DatabaseCopyTask copyTask = new DatabaseCopyTask(context, databaseFile, databaseName, this);
                // Returns COPYING at once. The outcome arrives later through the listener.
                copyTask.execute((Void) null);
            }
        }
        return state;
    }

    /**
     * get a database file instance.
     * @return the file
     */
    synchronized File getDatabaseFile() {
        return context.getDatabasePath(databaseName);
    }

    /**
     * set a db listener which handles the callback of successfully setting up or not.
     * @param listener a listener
     */
    public synchronized void setListener(final DatabaseListener listener) {
        this.listener = listener;
    }
}
