// Stand-in for the Flutter embedding (io.flutter.embedding.engine.renderer.FlutterRenderer). No
// renderer runs here: the frame is a blank bitmap of the activity's display size.
package io.flutter.embedding.engine.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class FlutterRenderer {
    private final Context context;

    public FlutterRenderer(Context context) {
        this.context = context;
    }

    public Bitmap getBitmap() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
    }
}
