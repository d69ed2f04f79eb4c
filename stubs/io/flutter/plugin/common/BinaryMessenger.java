// Stand-in for the Flutter embedding (io.flutter.plugin.common.BinaryMessenger). No codec: calls
// pass between native code and Dart as plain Java objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native code handles the Dart calls on channel; null clears the handler. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native code calls Dart on channel. */
    void send(String channel, MethodCall call);
}
