package com.brataDor.erhua;

import androidx.annotation.NonNull;

import com.brataDor.erhua.common.CommonPlugin;
import com.brataDor.erhua.tencentCloud.TXCloudClientPlugin;
import com.pelnono.flutter_commons.FlutterCommonsPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter host. It registers the app's plug-ins with the engine and keeps them where the rest
 * of the app reaches them: TXControllerImpl through txCloudClientPlugin, NotificationLaunchActivity
 * through commonPlugin.
 */
public class MainActivity extends FlutterActivity {
    public static TXCloudClientPlugin txCloudClientPlugin;
    public static CommonPlugin commonPlugin;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        txCloudClientPlugin = new TXCloudClientPlugin(this);
        commonPlugin = new CommonPlugin(this, flutterEngine);
        flutterEngine.getPlugins().add(txCloudClientPlugin);
        flutterEngine.getPlugins().add(commonPlugin);
        flutterEngine.getPlugins().add(new FlutterCommonsPlugin());
    }
}
