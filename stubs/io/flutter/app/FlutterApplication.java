// Stand-in for the Flutter embedding (io.flutter.app.FlutterApplication): a plain Application.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
