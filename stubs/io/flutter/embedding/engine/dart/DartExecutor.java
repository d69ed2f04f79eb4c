// Stand-in for the Flutter embedding (io.flutter.embedding.engine.dart.DartExecutor). It carries
// the Dart side too: invokeMethod sends a call to native code as Dart would, and what native code
// sends to Dart is kept in received.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** The calls native code sent to Dart, in order, each with its channel. */
    public final List<Map.Entry<String, MethodCall>> received = new ArrayList<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        received.add(new AbstractMap.SimpleEntry<>(channel, call));
    }

    /**
     * Dart's side of a call: a channel with no handler answers notImplemented, a handler that
     * throws answers with an error. The reply may come later than the return.
     */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
        return reply;
    }

    /** What Dart gets back: a value, an error, notImplemented, or nothing yet. */
    public static class Reply implements MethodChannel.Result {
        public boolean done;
        public Object value;
        public String error;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            done = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            done = true;
            error = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            done = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            return !done ? "no reply" : notImplemented ? "notImplemented"
                    : error != null ? "error " + error : "success " + value;
        }
    }
}
