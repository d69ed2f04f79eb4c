// Stand-in for the OPPO (Heytap) push SDK (com.heytap.msp.push.HeytapPushManager): no OPPO
// server here. Push is supported once init ran; the register id is made once for each app key
// on this device and kept in the app's preferences.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static final String TAG = "HeytapPush";
    private static final int ERROR_PARAMS = -2;
    private static boolean initialized;

    public static void requestNotificationPermission() {
    }

    public static void init(Context context, boolean needLog) {
        initialized = true;
        Log.d(TAG, "init");
    }

    public static boolean isSupportPush() {
        return initialized;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.d(TAG, "register refused: empty app key or secret");
            callback.onRegister(ERROR_PARAMS, null);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String registerId = prefs.getString(appKey, null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(appKey, registerId).apply();
        }
        Log.d(TAG, "registered " + appKey + ": " + registerId);
        callback.onRegister(0, registerId);
    }
}
