package com.dalvevio.LoveSMS.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalvevio.LoveSMS.database.ads.AdController;
import com.parse.ParseObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide holder of the shared SQLiteDatabase handle, the ad controller and the error
 * reporter. initialize creates all of them once.
 */
public class DatabaseManager {

    public ArrayList items;
    private static ErrorReporter errorReporter = null;
    /**
     * Counts getDatabase calls not yet matched by closeDatabase. The handle opens when this
     * reaches 1 and closes when it returns to 0.
     */
    private final AtomicInteger openCount= new AtomicInteger();

    private SQLiteDatabase database;
    private static DatabaseManager instance;
    private static AdController adController=null;
    private static Context appContext = null;



    /**
     * GET Instance of Controlers
     */

    public static AdController getAdController() {
        return adController;
    }

    /**
     * Singelton class
     * @param context
     */
    public synchronized static void initialize(Context context) {
        // Only the first call creates anything. Later calls are ignored, even with another
        // context.
        if (null == instance) {
            instance = new DatabaseManager();
            adController = new AdController(context);
            errorReporter = new ErrorReporter(context);
            appContext = context;
        }
    }



    /**
     * Singelton class
     * @return instance of class
     */
    public synchronized static DatabaseManager getInstance() {
        if (null == instance) {
            // Thrown until initialize has run once.
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Only the 0 -> 1 step opens the file. For example, with three nested callers the file
        // opens once and is released by the third close.
        if (openCount.incrementAndGet() == 1) {
            File databasePath = appContext.getDatabasePath("Message.db");
            // The file is not created here. If it is absent the error is reported and database
            // keeps its old value, which may be null.
            if (databasePath.exists()) {
                try {
                    database = SQLiteDatabase.openDatabase(databasePath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                } catch (RuntimeException e) {
                    // The caller gets no handle to close, so this call is not counted.
                    openCount.decrementAndGet();
                    throw e;
                }
            }else{
                DatabaseManager.getInstance().reportError(new Exception(), "DataBaseNotFound/");
            }
        }
        return database;
    }

    public synchronized void closeDatabase(){
        // Every getDatabase must be paired with exactly one closeDatabase, or the handle closes
        // early or never.
        // database is still null when the file was missing at the first open.
        if (openCount.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }
    /**
     * Report an error to the parse backend.
     * @param exception the exception that caused the error
     * @param place the place where the error happened
     */
    public static void reportError(final Exception exception, final String place) {
        // Requires initialize first, because errorReporter is null until then.
        final ErrorReporter errorReporter = DatabaseManager.errorReporter;
        ParseObject error = errorReporter.createErrorRecord(place);
        error.put("erorr_megess", Log.getStackTraceString(exception));
        // Parse queues the save and sends it when it can. A failed save goes to the callback.
        error.saveEventually(new ErrorSaveCallback(errorReporter));

    }


    /**
     * Report a batch of errors to the parse backend.
     * @param failedObjects the objects that failed
     * @param mseges the messages of the errors
     */
    public static void reportErrors(final List failedObjects, final List mseges ) {
        final ErrorReporter errorReporter = DatabaseManager.errorReporter;
        // Every batch is recorded under the fixed place "Myresicer.AddNewmesage".
        ParseObject error = errorReporter.createErrorRecord("Myresicer.AddNewmesage");
        error.put("ArrayErorrObject", failedObjects);
        error.put("ArrayErorrMseges", mseges);
        error.saveEventually(new ErrorBatchSaveCallback(errorReporter));
    }



    /**
     * Add device info to an error
     * @param object the object to add information to
     * @return the object that was passed to this method
     */
    public static ParseObject addDeviceInfo(final ParseObject object) {
        return errorReporter.addDeviceInfo(object);
    }
}
