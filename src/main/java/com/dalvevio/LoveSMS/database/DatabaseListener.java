package com.dalvevio.LoveSMS.database;

/**
 * A class for handling success or error.
 */
public interface DatabaseListener {
    /**
     * notify that the message from database manager is success copy or not.
     * @param success success or not
     * @param ex exception if not success, or null otherwise.
     */
     void onResult(boolean success, Exception ex);
}
