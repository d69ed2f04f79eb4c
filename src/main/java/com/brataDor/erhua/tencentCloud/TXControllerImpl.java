/*
 * Carries out the channel operations on top of the TRTC voice-room SDK and a live FLV player:
 * joining and leaving a room as anchor, turning pure-audio mix transcoding on or off, muting the
 * local microphone, and starting or stopping CDN playback. Each operation wraps its SDK work in a
 * try block and answers Dart with true or false on the activity's UI thread, so SDK exceptions
 * become a false reply rather than a channel error. SDK and player events return to Dart through a
 * Handler that calls invokeMethod with an event name and a group id. The instance fields tie the
 * calls together: joinChannel sets the room params and groupId that leaveChannel and the listener
 * use later, and setMixed and setMute rely on a joined instance.
 */
package com.brataDor.erhua.tencentCloud;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.brataDor.erhua.MainActivity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public class TXControllerImpl implements TXController, Handler.Callback {
    // TRTCCloud 实例对象
    protected TRTCCloud mTRTCCloud;
    // 混流请求参数
    protected TRTCCloudDef.TRTCTranscodingConfig mixedConfig;
    //tx Cloud Params
    protected TRTCCloudDef.TRTCParams mTRTCParams;
    // CDN 播放器
    protected TXLivePlayer txLivePlayer;

    private String TAG = "longyee";
    private boolean isMixed = false;//是否开启混流
    /**
     * Room id as text, set by joinChannel and cleared by leaveChannel, and sent as the argument of
     * the enter and exit events; leaveChannel clears it before exitRoom, so an exit event sent
     * after that carries an empty string.
     */
    private String groupId = "";
    private MethodChannel methodChannel;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds this
     * object; events raised on SDK or player threads are posted through it before reaching the
     * channel.
     */
    private Handler handler;

    public TXControllerImpl(MethodChannel channel) {
        this.methodChannel = channel;
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The event name travels in the Bundle and the argument in obj; a message without a name
        // calls a Dart method named by the empty string.
        Bundle b = msg.getData();
        methodChannel.invokeMethod(b.getString("name", ""), msg.obj);
        // Returning false lets the Handler's own handleMessage run as well, and the base Handler
        // does nothing with the message.
        return false;
    }

    private void sendMsgToInvokeMethod(String name, Object obj) {
        // Wraps one Dart-bound event so that methodChannel.invokeMethod runs on the handler's
        // looper thread and not on the thread that fired the callback.
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("name", name);
        m.obj = obj;
        m.setData(b);
        handler.sendMessage(m);
    }

    @Override
    public void initTXCloudSDK(MethodCall call, MethodChannel.Result result) {
        try {
            // initTXCloudSDK sets only the instance and listener, and leaves the room params
            // unset.
            mTRTCCloud = TRTCCloud.sharedInstance(MainActivity.txCloudClientPlugin.getRegistry());
            mTRTCCloud.setListener(new TRTCCloudImplListener());
            // Replies are posted with runOnUiThread because a Flutter Result has to be answered on
            // the platform main thread.
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "安卓 腾讯云初始化 初始化报错" + e);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, false);
                }
            });
        }
    }

    /**
     * 释放SDK
     */
    @Override
    public void releaseTXCloudSDK(MethodCall call, MethodChannel.Result result) {
        //把组件实例释放掉
        try {
            // The listener is removed before destroySharedInstance. mTRTCParams stays set here,
            // but joinChannel still takes its full path because its check also accepts a null
            // instance.
            if (mTRTCCloud != null) {
                mTRTCCloud.setListener(null);
            }
            TRTCCloud.destroySharedInstance();
            mTRTCCloud = null;
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "安卓 腾讯云释放实例报错" + e);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, false);
                }
            });
        }
    }


    @Override
    public void joinChannel(MethodCall call, MethodChannel.Result result) {
        // These casts unbox the arguments before the try, so a missing isOwner, roomId, quality or
        // txSDKAPPID throws out to onMethodCall instead of producing a false reply.
        boolean isOwner = (boolean) call.argument("isOwner");
        String txUserId = call.argument("txUserId");
        String txUserSig = call.argument("txUserSig");
        int roomId = (int) call.argument("roomId");
        String streamId = call.argument("streamId");
        String recordId = call.argument("recordId");
        int quality = (int) call.argument("quality");
        int txSDKAPPID = (int) call.argument("txSDKAPPID");
        // The same roomId argument in text form; for example, roomId 1234 makes groupId "1234".
        groupId = call.argument("roomId").toString();
        Log.d(TAG, "安卓  进入直播频道 txUserId:" + txUserId + "   txSDKAPPID:" + txSDKAPPID + "   quality：" + quality);
        try {
            // An instance with room params means a room is already joined (initTXCloudSDK sets only
            // the instance). The join is then skipped and the call still replies true.
            if (mTRTCCloud == null || mTRTCParams == null) {
                //获取全局唯一的组件实例
                mTRTCCloud = TRTCCloud.sharedInstance(MainActivity.txCloudClientPlugin.getRegistry());
                mTRTCCloud.setListener(new TRTCCloudImplListener());
                //权限检测
                if (checkPermission()) {
                    //获取 TRTC 请求参数
                    mTRTCParams = new TRTCCloudDef.TRTCParams();
                    mTRTCParams.sdkAppId = txSDKAPPID;
                    mTRTCParams.userId = txUserId;
                    mTRTCParams.roomId = roomId;
                    mTRTCParams.userSig = txUserSig;
                    // Every caller joins as anchor whether owner or not; only the owner gets the
                    // stream id and record id and starts publishing.
                    mTRTCParams.role = TRTCCloudDef.TRTCRoleAnchor;
                    if (isOwner) {
                        mTRTCParams.streamId = streamId;
                        mTRTCParams.userDefineRecordId = recordId;
                    }
                    //开始准备进入房间
                    mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM);
                    if (isOwner) {
                        mTRTCCloud.startPublishing(streamId, 0);//设置主播自己的旁路观看地址
                    }
                    mTRTCCloud.startLocalAudio(quality);
                }
            } else {
                Log.d(TAG, "安卓 已在房间中，不需要重新初始化");
            }
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "安卓 进入直播频道报错" + e);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, false);
                }
            });
        }
    }

    @Override
    public void leaveChannel(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, "安卓  离开直播频道");
        try {
            // With no instance nothing is torn down and the reply is still true; otherwise
            // publishing and mixing stop before the room is exited, and isMixed is reset so that a
            // later setMixed can start mixing again.
            if (mTRTCCloud != null) {
                groupId = "";
                mTRTCCloud.stopPublishing();
                mTRTCCloud.setMixTranscodingConfig(null);
                isMixed = false;
                mTRTCCloud.stopLocalAudio();
                mTRTCCloud.exitRoom();
                if (mTRTCCloud != null) {
                    mTRTCCloud.setListener(null);
                }
                TRTCCloud.destroySharedInstance();
                // Clearing both fields sends the next joinChannel down its full join path.
                mTRTCParams = null;
                mTRTCCloud = null;
            }
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "安卓 离开直播频道报错" + e);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, false);
                }
            });
        }
    }

    @Override
    public void setMixed(MethodCall call, MethodChannel.Result result) {
        String streamId = call.argument("streamId");
        // The three audio values are unboxed even for a stop request, so Dart has to send them in
        // both cases or the call fails before the try.
        boolean isStartMixed = (boolean) call.argument("isStartMixed");
        //音频
        int audioSampleRate = (int) call.argument("audioSampleRate");
        int audioBitrate = (int) call.argument("audioBitrate");
        int audioChannels = (int) call.argument("audioChannels");
        Log.d(TAG, "安卓  腾讯云 开启混流 streamId："+streamId+"  isStartMixed:" + isStartMixed + "   audioSampleRate:"+audioSampleRate+"  audioBitrate:"+audioBitrate+"  audioChannels:"+audioChannels);
        try {
            if (isStartMixed) {
                // While mixing is active, another start request is ignored even when it has a new
                // streamId. A stop call here or leaveChannel clears isMixed.
                if (!isMixed) {
                    mixedConfig = new TRTCCloudDef.TRTCTranscodingConfig();
                    mixedConfig.streamId = streamId;
                    mixedConfig.mode = TRTCCloudDef.TRTC_TranscodingConfig_Mode_PureAudio;//纯音频混流
                    //音频参数
                    mixedConfig.audioSampleRate = audioSampleRate;
                    mixedConfig.audioBitrate = audioBitrate;
                    mixedConfig.audioChannels = audioChannels;
                    // With no joined instance, mTRTCCloud is null here, the call throws, and Dart
                    // gets false.
                    mTRTCCloud.setMixTranscodingConfig(mixedConfig);
                    isMixed = true;
                } else {
                    Log.d(TAG, "安卓  已开启混流");
                }
            } else {
                // Stopping always clears the config and the flag, even when mixing was never
                // started.
                mixedConfig = null;
                mTRTCCloud.setMixTranscodingConfig(null);
                isMixed = false;
            }
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "安卓 腾讯云 开启混流 报错" + e);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, false);
                }
            });
        }

    }

    /**
     * 设置静音
     */
    @Override
    public void setMute(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, "安卓  腾讯云 设置静音");
        // Unboxed before the try; inside it, a null mTRTCCloud after leaveChannel or before any
        // join becomes a false reply.
        boolean isMute = (boolean) call.argument("isMute");
        try {
            mTRTCCloud.muteLocalAudio(isMute);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "安卓 腾讯云 设置静音 报错" + e);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, false);
                }
            });
        }
    }

    @Override
    public void playCdn(MethodCall call, MethodChannel.Result result) {
        String playUrl = call.argument("playUrl");
        // This local groupId hides the field, so a play failure reports the id Dart passed to
        // playCdn, not the joined room's id.
        String groupId = call.argument("groupId");
        Log.d(TAG, "安卓 播放cdn " + playUrl);
        try {
            // While a player exists, another playCdn replies true and keeps the current stream,
            // even when playUrl differs.
            if (txLivePlayer == null) {
                txLivePlayer = new TXLivePlayer(MainActivity.txCloudClientPlugin.getRegistry());
                txLivePlayer.setPlayListener(new ITXLivePlayListener() {
                    @Override
                    public void onPlayEvent(int event, Bundle param) {
                        // Each negative event code counts as a failure and sends one onCdnPlayFail
                        // through the handler, because this callback may not run on the handler's
                        // thread.
                        if (event < 0) {
                            //播放失败
                            Log.d(TAG, "安卓 播放cdn 失败" + event);
                            sendMsgToInvokeMethod("onCdnPlayFail", groupId);
                        }
                    }

                    @Override
                    public void onNetStatus(Bundle status) {

                    }
                });
                TXLivePlayConfig playConfig = new TXLivePlayConfig();
                // The player cache time is fixed at 0 instead of being adjusted automatically.
                playConfig.setAutoAdjustCacheTime(false);
                playConfig.setCacheTime(0);
                txLivePlayer.setConfig(playConfig);
                // startPlay returns 0 on success, and the reply is playCode == 0; for example, a
                // code of -1 sends false.
                int playCode = txLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);//FLV播放地址
                if (playCode != 0) {
                    // A player that did not start is dropped, so the next playCdn tries again.
                    txLivePlayer = null;
                }
                MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //返回
                        success(result, playCode == 0);
                    }
                });
                Log.d(TAG, "安卓 播放cdn 是否播放成功：" + playCode);
            } else {
                //已初始化不需要重复
                Log.d(TAG, "安卓 已在播放中，不需要重新初始化 " + playUrl);
                MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //返回
                        success(result, true);
                    }
                });
            }
        } catch (Exception e) {
            Log.d(TAG, "安卓 播放cdn 失败 " + e);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, false);
                }
            });
        }
    }

    @Override
    public void stopCdn(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, "安卓 停止播放cdn");
        try {
            if (txLivePlayer != null) {
                // stopPlay(true) is called only while playing, but the listener is removed and the
                // reference dropped either way, so the next playCdn builds a new player.
                if (txLivePlayer.isPlaying()) {
                    txLivePlayer.stopPlay(true);
                }
                txLivePlayer.setPlayListener(null);
                txLivePlayer = null;
            }
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, true);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "安卓 停止播放cdn 失败 " + e);
            MainActivity.txCloudClientPlugin.getRegistry().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //返回
                    success(result, false);
                }
            });
        }
    }

    /**
     * A non-static inner class, so its callbacks read the outer groupId and post through the outer
     * sendMsgToInvokeMethod.
     */
    protected class TRTCCloudImplListener extends TRTCCloudListener {
        public TRTCCloudImplListener() {
            super();
        }

        @Override
        public void onEnterRoom(long result) {
            super.onEnterRoom(result);
            // A negative result is the error code of a failed entry. The Dart side must listen for
            // this exact method name, spelled as here.
            if (result > 0) {
                // Zero and negative results send nothing to Dart; only a positive result sends the
                // enter event.
                sendMsgToInvokeMethod("onEnterRoomSussces", groupId);
            }
            Log.d(TAG, "安卓 进入直播间成功" + result);
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
            // Sent for every exit reason, carrying groupId as it stands when the callback runs.
            sendMsgToInvokeMethod("onExitRoomSussces", groupId);
            Log.d(TAG, "安卓 离开直播间成功" + reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Remote users entering or leaving are logged only, and Dart is not told.
            Log.d(TAG, "安卓 有用户进入了直播间" + userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Log.d(TAG, "安卓 有用户离开了直播间" + userId);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            super.onUserVoiceVolume(userVolumes, totalVolume);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            // SDK errors are logged only; no event goes to Dart, so a failed room entry shows up
            // to Dart only as the missing enter event.
            Log.d(TAG, "安卓 腾讯云 onError：" + errMsg);
        }

    }


    /**
     * 权限管理
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Checks each permission. When one is missing, it requests the whole array once with request
     * code 1. The request is asynchronous, so the method returns true regardless of the outcome.
     */
    protected boolean checkPermission() {
        try {
            for (String permissionName : PERMISSIONS_STORAGE) {
                int permission = ActivityCompat.checkSelfPermission(MainActivity.txCloudClientPlugin.getRegistry(), permissionName);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.txCloudClientPlugin.getRegistry(), PERMISSIONS_STORAGE, 1);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception while checking or requesting permissions is printed, and the method
            // still returns true.
            e.printStackTrace();
        }
        return true;
    }

}
