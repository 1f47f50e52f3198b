package com.dalvevio.LoveSMS.database;

/**
 * The states of DatabaseInitializer: NOT_READY -> COPYING -> READY, back to NOT_READY when the copy fails.
 */
public final class SetupStatus {
    public static final int NOT_READY = 0;
    public static final int COPYING = 1;
    public static final int READY = 2;
}
