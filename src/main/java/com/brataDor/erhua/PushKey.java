package com.brataDor.erhua;

/**
 * The app's push registration settings, one set for each vendor. Placeholders: fill in the app's
 * own ids, keys and secrets from each vendor's console and the IM console's business ids.
 */
public class PushKey {
    // 华为
    public static final String huweiAppId = "100000001";
    public static final long huaweiId = 1;
    // 小米
    public static final String xiaomiAppId = "2882303761500000001";
    public static final String xiaomiAppKey = "5500000000001";
    // OPPO
    public static final String oppoKey = "oppo-app-key";
    public static final String oppoAppSecret = "oppo-app-secret";
    public static final long oppoId = 2;
    public static final String oppoChannelId = "oppoPush";
    public static final String oppoChannelName = "推送消息";
    // vivo
    public static final long vivoId = 3;
}
