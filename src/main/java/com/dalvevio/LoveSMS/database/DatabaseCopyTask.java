package com.dalvevio.LoveSMS.database;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A task which copies the database file to the intended location.
 */
public final class DatabaseCopyTask extends AsyncTask<Void, Integer, Exception> {

    private final Context context;
    private final File databaseFile;
    private final String assetName;
    private final DatabaseInitializer owner;
    /**
     * Static, so it is shared by all tasks. It is true only while copyDatabase runs.
     */
    public static boolean copying=false;

    /**
     * Create a task to copy asset database to writable directory in application package.
     * @param context the application context
     * @param databaseFile the intended database file path
     * @param assetName the asset name of the database.
     * @param owner owner initializer which notifies the result.
     */
    public DatabaseCopyTask(final Context context,
                            final File databaseFile,
                            final String assetName,
                            final DatabaseInitializer owner) {
        this.assetName = assetName;
        this.context = context;
        this.databaseFile = databaseFile;
        this.owner = owner;
    }

    @Override
    protected Exception doInBackground(final Void ... params) {
        // Runs off the main thread. It returns the failure instead of throwing, so onPostExecute
        // can report it.
        return copyDatabase(); // copy asset's database file.
    }

    @Override
    protected void onPostExecute(final Exception result) {
        // Runs on the main thread, so listener callbacks arrive there.
        notifyResult(result); // notify the result that we have just gotten from doInBackground
    }

    // copy assets to target location.

    private synchronized Exception copyDatabase() {
        Exception returnedException = null;
        copying=true;
        try {
            // Removes every file in the databases directory, not only this database, so other
            // databases and journals there are deleted as well.
            deleteOldFiles(); // delete any other file in my folder, including old database file.
            // copy to a temp file, then rename
            final File tmpDatabaseFile = new File(databaseFile.getAbsolutePath() + ".tmp");
            copyAsset(tmpDatabaseFile); // copy asset's database file to temp file.
            tmpDatabaseFile.renameTo(databaseFile); // rename to database file.
        } catch (final Exception ex) { // catch any exception.
            returnedException = ex;
            copying=false;

        }
        copying=false;
        return returnedException;
    }

    private synchronized void deleteOldFiles() {
        final File databasesDir = databaseFile.getParentFile();
        if (databasesDir.exists()) {
            for (final File file: databasesDir.listFiles()) {
                file.delete();
            }
        }
    }

    private synchronized void copyAsset(final File file) throws IOException {
        final File databasesDir = databaseFile.getParentFile();
        // On first run the directory may not exist yet, and mkdirs creates any missing parents.
        if (!databasesDir.exists()) {
            databasesDir.mkdirs();
        }
        // Both streams are closed when the block ends, also after a read or write error.
        try (final InputStream inputStream = context.getAssets().open(assetName);
             final FileOutputStream fileStream = new FileOutputStream(file)) { // open the outputing file.
            final byte[] buffer = new byte[4096];
            int length = buffer.length;
            // Copies up to 4096 bytes per pass until read reports end of stream.
            while ((length = inputStream.read(buffer)) > 0) { // start reading
                fileStream.write(buffer, 0, length);
            }
            publishProgress(5);
        }

    }

    /**
     * With no listener set, neither state nor the file is touched, so state stays COPYING.
     */
    private synchronized void notifyResult(final Exception ex) {
        if (null != owner.listener) { // notify the owner
            if (null != ex) {
                // Removes a possibly partial file so the next prepare starts a fresh copy.
                owner.getDatabaseFile().delete(); // delete the database file.
                owner.state = SetupStatus.NOT_READY;
                owner.listener.onResult(false, ex); // and notify error.

            } else {
                owner.state = SetupStatus.READY;
                owner.listener.onResult(true, null); // notify success.
            }
        }
    }
}
