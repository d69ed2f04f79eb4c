// Stand-in for the MSA device id SDK (com.bun.miitmdid.core.MdidSdkHelper): no device id service
// here. The OAID is made once and kept in the app's preferences, and handed to the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008614;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!JLibrary.loaded) {
            return INIT_ERROR_LOAD_CONFIGFILE;
        }
        SharedPreferences prefs = context.getSharedPreferences("msa_ids", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        if (isLogOn) {
            Log.d("MSA", "oaid " + oaid);
        }
        String id = oaid;
        listener.OnSupport(true, () -> id);
        return 0;
    }
}
