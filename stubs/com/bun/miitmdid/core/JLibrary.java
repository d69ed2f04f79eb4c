// Stand-in for the MSA device id SDK (com.bun.miitmdid.core.JLibrary): marks the library as
// loaded; MdidSdkHelper gives no ids before that.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    static boolean loaded;

    public static void InitEntry(Context context) {
        loaded = true;
    }
}
