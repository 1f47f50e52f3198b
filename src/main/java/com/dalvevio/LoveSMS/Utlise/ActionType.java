package com.dalvevio.LoveSMS.Utlise;

/**
 * What RatingDialog.performAction does with a message.
 */
public final class ActionType {
    public static final int RATE = 0;
    public static final int ACCEPT = 1;
    public static final int DELETE = 2;
}
