/*
 * Flutter plugin that, once attached to an engine, opens a method channel on the engine's Dart
 * executor and hands every incoming call to a TXControllerImpl. The activity given to the
 * constructor is kept and returned by getRegistry, which the controller reaches through
 * MainActivity.txCloudClientPlugin to get a Context and to post replies on the UI thread. The
 * detach and activity lifecycle callbacks take no action, so the channel and handler stay in place
 * after the first attach.
 */
package com.brataDor.erhua.tencentCloud;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class TXCloudClientPlugin implements FlutterPlugin, ActivityAware {
    private static final String CHANNEL_KEY = "plugin.tx_cloud_controller_key";
    private static final String PLUGIN_KEY = "con.xsteach.plugin.txc";

    private MethodChannel channel;
    private TXControllerImpl handler;
    private FlutterActivity registry;

    public TXCloudClientPlugin(FlutterActivity registry) {
        this.registry = registry;
    }

    public FlutterActivity getRegistry() {
        return registry;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getFlutterEngine().getDartExecutor();
        // The channel name has to match the one the Dart side opens, and the handler keeps the
        // channel so it can also call events back into Dart.
        channel = new MethodChannel(binaryMessenger, CHANNEL_KEY);
        handler = new TXControllerImpl(channel);
        channel.setMethodCallHandler(handler);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

}
