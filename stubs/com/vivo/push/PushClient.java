// Stand-in for the vivo push SDK (com.vivo.push.PushClient): no vivo server here. Push turns on
// once initialized; the reg id is made once for the app on this device and kept in its preferences.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushClient {
    private static final int STATE_NOT_INITIALIZED = 1002;
    private static PushClient instance;
    private Context context;
    private boolean initialized;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void initialize() {
        initialized = true;
        Log.d("VivoPush", "initialize");
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(initialized ? 0 : STATE_NOT_INITIALIZED);
    }

    public String getRegId() {
        if (!initialized) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).apply();
        }
        return regId;
    }
}
