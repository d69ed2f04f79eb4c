// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2.V2TIMOfflinePushConfig): the vendor's
// business id in the IM console and the device's push token.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    final long businessID;
    final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }
}
