/*
 * The four checks are independent static predicates. isEmui accepts either of two maker names and
 * the others accept one, so an unlisted maker makes all four false.
 */
package com.brataDor.erhua.util;

import android.os.Build;

/**
 * Tells the device maker's ROM from Build.MANUFACTURER, case ignored.
 */
public class RomUtil {
    public static boolean isEmui() {
        return is("HUAWEI") || is("HONOR");
    }

    public static boolean isMiui() {
        return is("Xiaomi");
    }

    public static boolean isOppo() {
        return is("OPPO");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    /**
     * The constant is the receiver, so a null Build.MANUFACTURER gives false instead of throwing.
     */
    private static boolean is(String manufacturer) {
        return manufacturer.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
