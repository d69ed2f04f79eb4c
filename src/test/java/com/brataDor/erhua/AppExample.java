package com.brataDor.erhua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start, not a test: Android (Robolectric) launches MainActivity and the Dart side is played
 * from the file -Dcalls=FILE, one call a line: {@code <channel> <method> <JSON arguments>}. Blank
 * lines and lines starting with # are skipped; a JSON string "@path" stands for that file's bytes;
 * the line "background" sends the app to the background as the home button does. -Dmanufacturer
 * sets the device maker. Prints each reply, every call native code sends to Dart, and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    private DartExecutor dart;
    private int printed;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        if (System.getProperty("manufacturer") != null) {
            ShadowBuild.setManufacturer(System.getProperty("manufacturer"));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("background")) {
                AppTestBase.sendToBackground(controller);
                continue;
            }
            String[] call = line.split("\\s+", 3);
            Object arguments = call.length > 2 ? toJava(new JSONTokener(call[2]).nextValue()) : null;
            DartExecutor.Reply reply = dart.invokeMethod(call[0], call[1], arguments);
            runLooper(300);
            for (int waited = 0; !reply.done && waited < 5000; waited += 100) {
                runLooper(100);
            }
            System.out.println("  reply: " + reply);
        }
        runLooper(3500);
    }

    /** Runs the main looper for a while, printing what native code sends to Dart meanwhile. */
    private void runLooper(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (; printed < dart.received.size(); printed++) {
                Map.Entry<String, MethodCall> sent = dart.received.get(printed);
                System.out.println("  to Dart on " + sent.getKey() + ": " + sent.getValue());
            }
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("@")) {
            return Files.readAllBytes(Paths.get(((String) json).substring(1)));
        }
        return json == JSONObject.NULL ? null : json;
    }
}
