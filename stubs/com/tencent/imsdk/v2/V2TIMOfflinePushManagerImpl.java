// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2.V2TIMOfflinePushManagerImpl): no IM
// server here. It logs the business id and token it is given and answers from the token.
package com.tencent.imsdk.v2;

import android.text.TextUtils;
import android.util.Log;

public class V2TIMOfflinePushManagerImpl {
    private static final int ERR_INVALID_PARAMETERS = 6017;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        Log.d("V2TIMOfflinePush", "businessID=" + config.businessID + " token=" + config.token);
        if (TextUtils.isEmpty(config.token)) {
            callback.onError(ERR_INVALID_PARAMETERS, "empty token");
        } else {
            callback.onSuccess();
        }
    }
}
