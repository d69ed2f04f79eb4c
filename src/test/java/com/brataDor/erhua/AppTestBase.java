package com.brataDor.erhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launches MainActivity as the manifest joins the app, and plays the Dart side through the engine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String COMMON = "plugin.common_controller_key";
    protected static final String TX = "plugin.tx_cloud_controller_key";

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected DartExecutor dart;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /** Sends a call from Dart with the arguments given as key, value, ... and runs the main looper. */
    protected DartExecutor.Reply call(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        DartExecutor.Reply reply = dart.invokeMethod(channel, method, arguments);
        idle();
        return reply;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arguments of each call that native code sent to Dart under this method name. */
    protected List<Object> sentToDart(String method) {
        List<Object> arguments = new ArrayList<>();
        for (Map.Entry<String, MethodCall> entry : dart.received) {
            if (entry.getValue().method.equals(method)) {
                arguments.add(entry.getValue().arguments);
            }
        }
        return arguments;
    }

    /** The messages logged under this tag, in order. */
    protected static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** As the home button does: the activity stops and the app's process leaves the foreground. */
    static void sendToBackground(ActivityController<MainActivity> controller) {
        controller.pause().stop();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                controller.get().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(controller.get().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }
}
