// Stand-in for the Tencent TRTC SDK (com.tencent.trtc.TRTCCloud): a voice-room cloud service with
// the microphone, which can't run here. It checks the room parameters, keeps the state it is given,
// logs each call and reports enter (a negative code when it fails), exit and errors to the
// listener on the main looper.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

public class TRTCCloud {
    private static final String TAG = "TRTCCloud";
    private static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static TRTCCloud instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private String publishingStreamId;
    private TRTCCloudDef.TRTCTranscodingConfig mixConfig;
    private boolean localAudio;
    private boolean muted;

    /**
     * The context is ignored here; after destroySharedInstance the next call builds a fresh
     * instance without a listener or state.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        instance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        Log.d(TAG, "enterRoom sdkAppId=" + params.sdkAppId + " userId=" + params.userId + " roomId=" + params.roomId
                + " role=" + params.role + " streamId=" + params.streamId + " recordId=" + params.userDefineRecordId + " scene=" + scene);
        // Only presence is checked: any non-empty userSig passes, while the real service verifies
        // it and fails the enter otherwise.
        boolean valid = params.sdkAppId != 0 && !TextUtils.isEmpty(params.userId)
                && !TextUtils.isEmpty(params.userSig) && params.roomId != 0;
        TRTCCloudListener l = listener;
        mainHandler.post(() -> {
            if (l == null) {
                return;
            }
            if (valid) {
                // Math.max turns a same-millisecond enter into 1, since a positive result means
                // success and a negative one means failure.
                l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            } else {
                l.onError(ERR_ENTER_ROOM_PARAM_NULL, "sdkAppId, userId, userSig and roomId are required", null);
                l.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
            }
        });
    }

    public void exitRoom() {
        Log.d(TAG, "exitRoom");
        TRTCCloudListener l = listener;
        mainHandler.post(() -> {
            if (l != null) {
                l.onExitRoom(0);
            }
        });
    }

    public void startPublishing(String streamId, int streamType) {
        publishingStreamId = streamId;
        Log.d(TAG, "startPublishing " + streamId);
    }

    public void stopPublishing() {
        publishingStreamId = null;
        Log.d(TAG, "stopPublishing");
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        mixConfig = config;
        Log.d(TAG, config == null ? "mix stopped" : "mix " + config.streamId + " mode=" + config.mode + " "
                + config.audioSampleRate + "Hz " + config.audioBitrate + "kbps " + config.audioChannels + "ch");
    }

    public void startLocalAudio(int quality) {
        localAudio = true;
        Log.d(TAG, "startLocalAudio quality=" + quality);
    }

    public void stopLocalAudio() {
        localAudio = false;
        Log.d(TAG, "stopLocalAudio");
    }

    public void muteLocalAudio(boolean mute) {
        muted = mute;
        Log.d(TAG, "muteLocalAudio " + mute);
    }
}
