/*
 * Shared static values: a start timestamp, mode codes that pick which message list is shown, and
 * column name lists for messages.
 */
package com.dalvevio.LoveSMS;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public final class AppConstants {
    public static  long startTime = 1462380716000L;
    /**
     * Mode codes run consecutively from this base: search is 1001, author 1002, rating center
     * 1003, post 1004 and shared text 1005.
     */
    public static  int modeFavorites = 1000;
    public static  int modeSearch = modeFavorites + 1;
    public static  int modeAuthor = modeFavorites + 2;
    public static  int modeRatingCenter = modeFavorites + 3;
    public static  int modePost = modeFavorites + 4;
    public static  int modeSharedText = modeFavorites + 5;

    public static List messageColumns = Arrays.asList("MESSAGE", "userShare", "stares", "users", "MSG_CAT");
    /**
     * Holds the same names as messageColumns plus one extra category column at the end.
     */
    public static List messageColumnsWithCategory = Arrays.asList("MESSAGE", "userShare", "stares", "users", "MSG_CAT", "CATOGREY");
    public static String channelUrl = "https://telegram.me/example_channel";

}
