package com.dalvevio.LoveSMS;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public final class AppConstants {
    public static  long startTime = 1462380716000L;
    public static  int requestCodeBase = 1000;
    public static  int requestCodeSync = requestCodeBase + 1;
    public static  int requestCodePurchase = requestCodeBase + 2;
    public static  int requestCodeRate = requestCodeBase + 3;
    public static  int requestCodeSearch = requestCodeBase + 4;
    public static  int requestCodeReceiver = requestCodeBase + 5;

    public static List messageColumns = Arrays.asList("MESSAGE", "userShare", "stares", "users", "MSG_CAT");
    public static List messageColumnsWithCategory = Arrays.asList("MESSAGE", "userShare", "stares", "users", "MSG_CAT", "CATOGREY");
    public static String channelUrl = "https://telegram.me/example_channel";

}
