package com.dalvevio.LoveSMS.Utlise;

/**
 * The states of the current Parse user that UserUtils.getUserState tells apart.
 */
public final class NetworkStates {
    public static final int NO_USER = 0;
    public static final int ANONYMOUS = 1;
    public static final int VERIFIED = 2;
    public static final int UNVERIFIED = 3;
}
