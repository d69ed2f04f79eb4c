/*
 * Application subclass that, at process start, creates the notification channel used for chat
 * messages and reads device identifiers into static fields (an advertising-style id through
 * MiitHelper, and two IMEI values through TelephonyManager) that CommonPlugin later returns to
 * Dart. Push registration is not automatic: initPush runs only when Dart asks for it, picks the
 * vendor SDK(s) whose ROM check passes, and each path hands its token to uploadPushIdToken for the
 * IM SDK's offline push. sendChatMsg builds a local notification on the "chatMsg" channel created
 * in onCreate.
 */
package com.brataDor.erhua;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.brataDor.erhua.util.AppUtils;
import com.brataDor.erhua.util.MiitHelper;
import com.brataDor.erhua.util.RomUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMOfflinePushManagerImpl;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.flutter.app.FlutterApplication;

import java.lang.reflect.Method;
import java.util.List;

public class PelnoNoApp extends FlutterApplication {
    /**
     * Static so CommonPlugin can read them through static getters; filled at startup by initIMEI
     * or later by getImei1, and both start as "" rather than null.
     */
    private static String imei1 = "";
    private static String imei2 = "";
    /**
     * Stays null until the MiitHelper callback in initOAID fires, so a getOaid call made before
     * then returns null.
     */
    private static String oaid;

    public static String getOaid() {
        return oaid;
    }

    public static String getImei2() {
        return imei2;
    }

    /**
     * Retries the lookup only while imei1 is null or empty, and refreshes imei2 at the same time;
     * getImei2 never retries, so callers wanting slot 1 should call this first.
     */
    public static String getImei1(Context context) {
        if (imei1 == null || imei1.isEmpty()) {
            try {
                @SuppressLint("MissingPermission") TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
                Class<?> clazz = tm.getClass();
                // getImei(int) is looked up by reflection and called with SIM slot index 0, then
                // 1.
                Method method = clazz.getMethod("getImei", int.class);
                imei1 = (String) method.invoke(tm, 0);
                imei2 = (String) method.invoke(tm, 1);
            } catch (Exception e) {
                // On any failure the fields keep whatever they held before, so the caller may get
                // "" or a null stored by an earlier invoke.
                e.printStackTrace();
            }
        }
        return imei1;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AppUtils.webviewSetPath(base);
        }
        // Runs in attachBaseContext, so it has finished before onCreate calls initOAID, which uses
        // MiitHelper.
        JLibrary.InitEntry(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Channels exist only on API 26 and later; this "chatMsg" id is the one sendChatMsg posts
        // to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("chatMsg", "聊天消息", NotificationManager.IMPORTANCE_HIGH);
        }

        // Both identifiers are read at startup; only the IMEI can be re-read later, through
        // getImei1.
        initOAID();
        initIMEI();
    }

    /**
     * 获取IMEI1 IMEI2
     */
    private void initIMEI() {
        try {
            @SuppressLint("MissingPermission") TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            Class<?> clazz = tm.getClass();
            Method method = clazz.getMethod("getImei", int.class);
            imei1 = (String) method.invoke(tm, 0);
            imei2 = (String) method.invoke(tm, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOAID() {
        // 获取 oaid
        MiitHelper miitHelper = new MiitHelper(id -> {
            System.out.println("caonima：" + id);
            oaid = id;
        });
        miitHelper.getDeviceIds(getApplicationContext());

    }

    /**
     * Invoked from Dart through CommonPlugin's "initPush" call, not at startup. The ROM checks are
     * separate if statements, so every branch whose check passes registers; each successful path
     * reports the token with its own PushKey business id.
     */
    public void initPush() {
        //申请通知栏权限
        HeytapPushManager.requestNotificationPermission();
        // getToken blocks, so it runs on its own thread and reports asynchronously.
        if (RomUtil.isEmui()) {
            getToken();
        }
        if (RomUtil.isMiui()) {
            // Registration is done only from the app's main process, as decided by shouldInit.
            if (shouldInit()) {
                MiPushClient.registerPush(this, PushKey.xiaomiAppId, PushKey.xiaomiAppKey);
            }
        }
        if (RomUtil.isOppo()) {
            // The channel from notifyChannel is created before register is attempted.
            HeytapPushManager.init(getApplicationContext(), false);
            notifyChannel((Application) getApplicationContext());
            if (HeytapPushManager.isSupportPush()) {
                HeytapPushManager.register(getApplicationContext(), PushKey.oppoKey, PushKey.oppoAppSecret, new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerId) {
                        // Only a response code of 0 forwards the register id; other codes are
                        // dropped.
                        if (responseCode == 0) {
                            uploadPushIdToken(PushKey.oppoId, registerId);
                        }
                    }

                    @Override
                    public void onUnRegister(int i) {

                    }

                    @Override
                    public void onGetPushStatus(int i, int i1) {

                    }

                    @Override
                    public void onGetNotificationStatus(int i, int i1) {

                    }

                    @Override
                    public void onSetPushTime(int i, String s) {

                    }
                });
            }
        }

        if (RomUtil.isVivo()) {
            //Vivo Push初始化
            PushClient.getInstance(getApplicationContext()).initialize();
            //推送开关状态的设置
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 means the push switch was turned on, after which getRegId is read
                    // and uploaded; any other state is only logged.
                    if (state == 0) {
                        //获取regId成功，返回regId
                        uploadPushIdToken(PushKey.vivoId, PushClient.getInstance(getApplicationContext()).getRegId());
                    } else {
                        Log.d("push", "vivo推送打开失败");
                    }
                }
            });
        }
    }

    private void getToken() {
        // 创建一个新线程
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = PushKey.huweiAppId;

                    final String tokenScope = "HCM";
                    // The token is requested with the fixed "HCM" scope; an empty or null result
                    // is not uploaded, and ApiException is swallowed.
                    String token = HmsInstanceId.getInstance(getApplicationContext()).getToken(appId, tokenScope);
                    // 判断token是否为空
                    if (!TextUtils.isEmpty(token)) {
                        uploadPushIdToken(PushKey.huaweiId, token);
                    }
                } catch (ApiException e) {
                }
            }
        }.start();
    }

    /**
     * A new V2TIMOfflinePushManagerImpl is created for each upload and given the (business id,
     * token) pair; the success and error callbacks do nothing, so a failed upload is silent.
     */
    private void uploadPushIdToken(long id, String token) {
        V2TIMOfflinePushManagerImpl v2TIMOfflinePushManager = new V2TIMOfflinePushManagerImpl();
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(id, token);
        v2TIMOfflinePushManager.setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * True only when some running process has this process's pid and the package's main process
     * name, i.e. the current process is the main one.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void notifyChannel(Application application) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(PushKey.oppoChannelId, PushKey.oppoChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("this is default channel!");
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel getPushNotificationChannel() {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("chatMsg", "推送", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);

            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Android reads a pattern as alternating wait/vibrate durations in ms: wait 100,
            // vibrate 200, wait 300, vibrate 400, and so on.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        }
        return channel;
    }

    /**
     * msgType must be non-null, since equals is called on it. For "voice" and "img" the passed
     * content is replaced by the name plus a tag, and other types keep their content.
     */
    public void sendChatMsg(String msgType, String content, String Name, String callType, String router) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(getPushNotificationChannel());
        }

        if (msgType.equals("voice")) {
            content = Name + " [语音]";
        }
        if (msgType.equals("img")) {
            content = Name + " [图片]";
        }
        if (msgType.equals("img")) {
            content = Name + " [图片]";
        }
        if (msgType.equals("call")) {
            // A switch on a null String throws NullPointerException, so callType must be non-null
            // when msgType is "call". Values other than the four cases get the same text as
            // "noreply".
            switch (callType) {
                case "connect":
                    content = "[通话] " + "通话结束 ";
                    break;
                case "reject":
                    content = "[通话] " + "已拒绝";
                    break;
                case "cancel":
                    content = "[通话] " + "对方已取消";
                    break;
                case "noreply":
                    content = "[通话] " + "未接通";
                    break;
                default:
                    content = "[通话] " + "未接通";
            }
        }
        Uri uri = Uri.parse("pelnono://com.tencent.qcloud.tim/detail");
        Intent intent = new Intent(this, NotificationLaunchActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // The router extra tells NotificationLaunchActivity where to go once the notification is
        // tapped.
        intent.putExtra("router", router);
        // Request code 0 with FLAG_CANCEL_CURRENT means each new notification cancels the previous
        // PendingIntent, so only the latest router stays live.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, "chatMsg")
                .setContentTitle(Name)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setNumber(19)
                .build();
        // A fixed id of 1 means each chat notification replaces the one before it instead of
        // stacking.
        manager.notify(1, notification);
    }

    private void createNotificationChannel(String channelId, String channelName, int importance) {
        // Called only from onCreate under the API 26 check, since NotificationChannel does not
        // exist below it.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        channel.setBypassDnd(true);
        channel.canBypassDnd();
        // VISIBILITY_SECRET keeps these notifications off the secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        channel.enableLights(true);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }
}
