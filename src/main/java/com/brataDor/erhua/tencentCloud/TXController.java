/*
 * Declares the audio-room operations Dart can call and a default onMethodCall that dispatches each
 * channel call by reflection. The incoming method name is compared, ignoring case, with the names
 * of the reflected methods, and the first match is invoked on the implementing object with the
 * call and result. Implementations only supply the eight operations and reply through the success
 * helpers. The error helpers throw RuntimeException instead of sending an error reply.
 */
package com.brataDor.erhua.tencentCloud;

import android.util.Log;

import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public interface TXController extends MethodChannel.MethodCallHandler {

    /**
     * Computed once from TXController.class; each entry is invoked on this, so a call reaches the
     * implementing class's override.
     */
    Method[] METHODS = ReflectUtil.getMethods(TXController.class);

    void initTXCloudSDK(MethodCall call, MethodChannel.Result result);

    void releaseTXCloudSDK(MethodCall call, MethodChannel.Result result);

    void joinChannel(MethodCall call, MethodChannel.Result result);

    void leaveChannel(MethodCall call, MethodChannel.Result result);

    void setMixed(MethodCall call, MethodChannel.Result result);

    void setMute(MethodCall call, MethodChannel.Result result);

    void playCdn(MethodCall call, MethodChannel.Result result);

    void stopCdn(MethodCall call, MethodChannel.Result result);

    @Override
    default void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (StrUtil.isBlank(method)) {
            // A blank name cannot match any method, so it is answered as not implemented.
            result.notImplemented();
            return;
        }

        // Dispatch by name to the matching handler method; "on*" callbacks are not callable from Dart
        for (Method md : METHODS) {
            String mdName = md.getName();
            // Matching ignores case, so a call named "JOINCHANNEL" runs joinChannel, while a name
            // beginning with "on", such as onMethodCall, is never dispatched.
            if (method.equalsIgnoreCase(mdName) && !StrUtil.startWithIgnoreCase(mdName, "on")) {
                try {
                    md.invoke(this, call, result);
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Log.e("longyee", "------------------ TXController  invoke：" + method + " error：" + e);
                    // error(result) throws instead of replying, so a failed invoke leaves
                    // onMethodCall as a RuntimeException and no reply is sent from here.
                    error(result);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    Log.e("longyee", "------------------ TXController  invoke：" + method + " error：" + e);
                    error(result);
                }
            }
        }
        // Reached only when no name matched, because a successful invoke returns and a failed one
        // throws from error(result).
        result.notImplemented();
    }

    default void success(MethodChannel.Result result) {
        result.success("suc");
    }

    default void success(MethodChannel.Result result, Object msg) {
        result.success(msg);
    }

    default void error() {
        throw new RuntimeException("err");
    }

    default void error(String msg) {
        throw new RuntimeException(msg);
    }

    /**
     * The result argument goes unused; like the other error overloads, this throws rather than
     * answering Dart.
     */
    default void error(MethodChannel.Result result) {
        throw new RuntimeException("err");
    }

    default void error(MethodChannel.Result result, String msg) {
        throw new RuntimeException(msg);
    }
}
