/*
 * Handles the Dart method channel "plugin.common_controller_key": each call name maps to one
 * native action, such as device info, navigation, vibration, notifications or permissions, and
 * answers through result, mostly synchronously. The activity and engine given to the constructor
 * are used as the Context and renderer for every call. The channel and a Handler are created in
 * onAttachedToEngine, so both method dispatch and sendMsgToInvokeMethod, which relays native
 * events back to Dart through handleMessage, depend on attachment having happened first.
 * Identifier calls read static state that PelnoNoApp filled at startup.
 */
package com.brataDor.erhua.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.brataDor.erhua.WebViewActivity;
import com.brataDor.erhua.PelnoNoApp;
import com.brataDor.erhua.util.AppUtils;
import com.leon.channel.helper.ChannelReaderUtil;

import org.jetbrains.annotations.NotNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware, Handler.Callback {
    private static final String CHANNEL_KEY = "plugin.common_controller_key";
    private static final String PLUGIN_KEY = "con.xsteach.plugin.common";
    /**
     * Request code passed with the permission request; the grant result arrives in the activity's
     * permission callback, not here.
     */
    private static final int REQUEST_COMMON_PERMISSIONS = 1001;

    /**
     * Phone, storage, camera, Bluetooth, audio and location. The whole list is requested at once.
     */
    private static String[] COMMON_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Created in onAttachedToEngine; it is null until then, so sendMsgToInvokeMethod must not be
     * called earlier.
     */
    private Handler handler;


    Vibrator vibrator;

    private MethodChannel channel;
    /**
     * The FlutterActivity the plugin was built with; it serves as Context, starter of activities
     * and source of the Application for every call.
     */
    private FlutterActivity registry;
    FlutterEngine flutterEngine;

    public CommonPlugin(FlutterActivity registry, FlutterEngine flutterEngine) {
        this.registry = registry;
        this.flutterEngine = flutterEngine;
    }

    @Override
    public void onMethodCall(@NonNull @NotNull MethodCall call, @NonNull @NotNull MethodChannel.Result result) {
        // Unknown method names fall through to notImplemented, which Dart receives as a
        // MissingPluginException.
        switch (call.method) {
            case "screenShot":
                // 截屏
                result.success(screenshot());
                break;
            case "oaid":
                result.success(PelnoNoApp.getOaid());
                break;
            case "imei1":
                // Unlike "imei2", this can retry the lookup if the startup read produced nothing,
                // and it refreshes imei2 as a side effect.
                result.success(PelnoNoApp.getImei1(registry));
                break;
            case "imei2":
                result.success(PelnoNoApp.getImei2());
                break;
            case "jumpApp":
                // 跳转原生 WebView 页面
                String url = call.argument("url");
                String title = call.argument("title");
                String userId = call.argument("userId");
                Intent intent = new Intent(registry, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("userId", userId);
                // The new-task flag is added before startActivity is called on the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                registry.startActivity(intent);
                result.success("跳转原生成功");
                break;
            case "vibrator":
                // 震动
                vibrator = (Vibrator) registry.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 100 ms, using the single-duration vibrate overload.
                vibrator.vibrate(100);
                result.success("success");
                break;
            case "backToHome":
                // 返回桌面
                Intent intentHome = new Intent(Intent.ACTION_MAIN);
                // 直接返回主界面
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // An ACTION_MAIN intent with CATEGORY_HOME opens the launcher, sending this app to
                // the background without finishing it.
                intentHome.addCategory(Intent.CATEGORY_HOME);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                registry.startActivity(intentHome);
                result.success(true);
                break;
            case "getHasLightSensorManager":
                // 判断是否有光线传感器
                SensorManager sensorManager = (SensorManager) registry.getSystemService(Context.SENSOR_SERVICE);
                Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (lightSensor != null) {
                    result.success(lightSensor.getName());
                } else {
                    // A null default light sensor is reported as the string "unknow" rather than
                    // null.
                    result.success("unknow");
                }
                break;
            case "getBlueTooth":
                Map<String, String> map = new HashMap<>();
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                String blueToothAdress = "unknow";
                String blueToothName = "unknow";
                if (bluetoothAdapter != null) {
                    // The "unknow" defaults survive only when there is no adapter; with an
                    // adapter, a failed address lookup can put null into the map.
                    blueToothAdress = getBluetoothAddress(bluetoothAdapter);
                    blueToothName = bluetoothAdapter.getName();
                }
                map.put("blueToothAdress", blueToothAdress);
                map.put("blueToothName", blueToothName);
                result.success(map);
                break;
            case "isCanCall":
                Intent intenCall = new Intent();
                //设置拨打电话的动作
                intenCall.setData(Uri.parse("tel:10086"));
                intenCall.setAction(Intent.ACTION_DIAL);
                //判断手机是否可以拨打电话
                boolean canCall = intenCall.resolveActivity(registry.getPackageManager()) != null;
                result.success(canCall);
                break;
            case "checkMobileOperatingBusiness":
                TelephonyManager telephonyManager = (TelephonyManager) registry.getSystemService(Context.TELEPHONY_SERVICE);
                // 返回移动运营商名称
                result.success(telephonyManager.getNetworkOperatorName());
                break;
            case "getCpuName":
                result.success(getCpuName());
                break;
            case "getPhoneBootTime":
                // 获取从开机到现在的秒数（手机睡眠(sleep)的时间包括在内）
                result.success(SystemClock.elapsedRealtime() / 1000);
                break;
            case "getChannelCode":
                result.success(getAppChannel(registry));
                break;
            case "requestInstallApk":
                result.success(requestInstallApk(registry));
                break;
            case "initPush":
                // The cast assumes the manifest declares PelnoNoApp as the application.
                PelnoNoApp app = (PelnoNoApp) registry.getApplication();
                app.initPush();
                result.success(true);
                break;
            case "showNotification":
                // The notification is posted only when AppUtils.isBackground reports true; the
                // result is true either way, so Dart cannot tell whether anything was shown.
                if (AppUtils.isBackground(registry.getApplicationContext())) {
                    PelnoNoApp application = (PelnoNoApp) registry.getApplication();
                    application.sendChatMsg(call.argument("msgType"),
                            call.argument("content"),
                            call.argument("Name"),
                            call.argument("callType"),
                            call.argument("router"));
                }
                result.success(true);
                break;
            case "checkCommonPermission":
                // Returns true right after the check or request, before the user has answered any
                // dialog.
                checkPermission();
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * When any entry is missing, the full list is requested once. The outcome goes to the activity
     * with REQUEST_COMMON_PERMISSIONS, not back to Dart.
     */
    private void checkPermission() {
        try {
            // Stops at the first missing permission; the request always carries the whole array,
            // so already-granted entries are simply granted again.
            for (String s : COMMON_PERMISSIONS) {
                int permission = ActivityCompat.checkSelfPermission(registry, s);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 没有该权限，去申请权限，会弹出对话框
                    ActivityCompat.requestPermissions(registry, COMMON_PERMISSIONS, REQUEST_COMMON_PERMISSIONS);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否允许安装未知来源应用，不允许时跳转到设置页
     *
     * @param context 上下文
     * @return 是否允许安装
     */
    public static boolean requestInstallApk(Context context) {
        boolean isSupport = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            isSupport = context.getPackageManager().canRequestPackageInstalls();
        }
        if (!isSupport) {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                Toast.makeText(context, "更新版本需要安装权限，请去设置中开启此权限后重启APP", Toast.LENGTH_LONG).show();
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent installIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(installIntent);
            }
        }
        return isSupport;
    }

    /**
     * 获取应用渠道编号
     *
     * @param context 上下文
     * @return 获取应用渠道编号
     */
    public static String getAppChannel(Context context) {
        // Reads the channel code through ChannelReaderUtil; a missing code becomes "" so Dart
        // never gets null.
        String channel = ChannelReaderUtil.getChannel(context.getApplicationContext());
        if (channel == null) {
            channel = "";
        }
        return channel;
    }

    public static String getCpuName() {
        try {
            // Only the first line of /proc/cpuinfo is read.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String firstLine = reader.readLine();
            reader.close();
            // With a limit of 2, the split cuts at the first colon and its following whitespace,
            // so "key : a:b" yields "a:b". A line without that separator throws, and the method
            // then returns "unknow".
            return firstLine.split(":\\s+", 2)[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknow";
    }

    /**
     * Returns null for a null adapter or any reflection failure, and "unKnow" when the service
     * object is null.
     */
    private String getBluetoothAddress(BluetoothAdapter bluetoothAdapter) {
        if (bluetoothAdapter == null) {
            return null;
        }
        String ret = "unKnow";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Field mServiceField = null;
            try {
                // From API 23 the public getAddress no longer gives the hardware address, so this
                // path reads the adapter's private "mService" field and calls its own getAddress.
                mServiceField = bluetoothAdapter.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object btManagerService = mServiceField.get(bluetoothAdapter);
                if (btManagerService != null) {
                    ret = (String) btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            ret = bluetoothAdapter.getAddress();
        }
        return ret;
    }

    /**
     * Checks if external storage is available for read and write
     */
    public boolean isExternalStorageWritable() {
        // Writable only when the state is exactly MEDIA_MOUNTED; a read-only mount fails here.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if external storage is available to at least read
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 原始大小截屏
     */
    private String screenshot() {
        try {
            // 获取sd卡路径
            String dirPath = "";
            // Below API 29, with storage mounted read-write, the file goes to the external storage
            // root; otherwise it goes to the activity's cache dir.
            if (isExternalStorageWritable() && isExternalStorageReadable() && Build.VERSION.SDK_INT < 29) {
                dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                dirPath = registry.getCacheDir().getAbsolutePath();
            }
            // 图片名
            @SuppressLint("SimpleDateFormat") String filename = "screenshot-" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date(System.currentTimeMillis()));
            String fileUrl = dirPath + "/" + filename + ".jpg";

            // 开启根视图的绘图缓存
            View rootView = registry.getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The saved image is the Flutter renderer's current frame, written as a JPEG at
            // quality 80; the finally block closes the stream even if compress throws.
            Bitmap bitmap = flutterEngine.getRenderer().getBitmap();
            File file = new File(fileUrl);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Throwable e) {
            Log.e(getClass().getSimpleName(), "截屏失败", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns {width, height} in pixels for the current orientation, widened to float.
     */
    public static float[] getDeviceDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        return new float[]{width, height};
    }

    @Override
    public boolean handleMessage(@NonNull @NotNull Message message) {
        Bundle data = message.getData();
        // 把主线程的消息传递给 FlutterThread,即调用 Flutter
        channel.invokeMethod(data.getString("name", ""), message.obj);
        return false;
    }

    /**
     * Queues the call on the Handler so channel.invokeMethod runs on the Handler's thread rather
     * than the caller's.
     */
    public void sendMsgToInvokeMethod(String name, Object obj) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        message.obj = obj;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), CHANNEL_KEY);
        channel.setMethodCallHandler(this);
        // Handler(Callback) binds to the looper of the thread running this method, which is where
        // handleMessage later runs.
        handler = new Handler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(@NonNull @NotNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull @NotNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }
}
