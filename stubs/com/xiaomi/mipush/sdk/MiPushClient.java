// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): no Xiaomi server here,
// and the project has no receiver for its answer, so registering only logs.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Log.d("MiPush", "registerPush " + context.getPackageName() + " appId=" + appId + " appKey=" + appKey);
    }
}
