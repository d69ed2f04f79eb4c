// Stand-in for the Tencent TRTC SDK (com.tencent.trtc.TRTCCloudDef): the parameters and
// constants that the project uses.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_APP_SCENE_VOICE_CHATROOM = 3;
    public static final int TRTC_TranscodingConfig_Mode_PureAudio = 2;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role;
        public String streamId;
        public String userDefineRecordId;
    }

    public static class TRTCTranscodingConfig {
        public int mode;
        public String streamId;
        public int audioSampleRate;
        public int audioBitrate;
        public int audioChannels;
    }

    /**
     * Empty here, whereas the SDK's class carries each speaker's userId and volume.
     */
    public static class TRTCVolumeInfo {
    }
}
