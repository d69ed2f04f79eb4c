/*
 * These tests exercise the image sub-plugin on flutter_commons/imagePlugin through the engine,
 * exactly as MainActivity registers it. They check that removing FlutterCommonsPlugin by class
 * takes its channels away. The other sub-plugins don't override BasePlugin's handler, and the
 * tests show they answer notImplemented.
 */
package com.brataDor.erhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.pelnono.flutter_commons.FlutterCommonsPlugin;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** The flutter_commons plug-ins as MainActivity registers them. */
public class FlutterCommonsTest extends AppTestBase {
    private static final String IMAGE = "flutter_commons/imagePlugin";

    @Test
    public void detachRemovesTheSubPluginsByClass() {
        // With no byteData the reply is -1. After FlutterCommonsPlugin is removed, no handler is
        // left on the channel, so the same call is notImplemented.
        assertEquals(-1, call(IMAGE, "decodeImageWidth").value);
        activity.getFlutterEngine().getPlugins().remove(FlutterCommonsPlugin.class);
        assertTrue(call(IMAGE, "decodeImageWidth").notImplemented);
    }

    @Test
    public void imageSizeFromGoodUnreadableAndMissingBytes() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 64 by 48 PNG gives both sides as a JSON string from decodeImageInfo and the width
        // alone as an int from decodeImageWidth.
        assertEquals("{\"width\":64,\"height\":48}", call(IMAGE, "decodeImageInfo", "byteData", png.toByteArray()).value);
        assertEquals(64, call(IMAGE, "decodeImageWidth", "byteData", png.toByteArray()).value);

        byte[] unreadable = {1, 2, 3, 4};
        // Bytes that don't decode, missing byteData and a non-byte value all fall back to null for
        // the info and -1 for the width.
        assertNull(call(IMAGE, "decodeImageInfo", "byteData", unreadable).value);
        assertEquals(-1, call(IMAGE, "decodeImageWidth", "byteData", unreadable).value);
        assertNull(call(IMAGE, "decodeImageInfo").value);
        assertEquals(-1, call(IMAGE, "decodeImageWidth", "byteData", "not bytes").value);
        assertTrue(call(IMAGE, "encode").notImplemented);
    }

    @Test
    public void theOtherPluginsAnswerNotImplemented() {
        // getTime is handled by none of the three, and the engine still reaches each of them
        // through its own channel name.
        for (String channel : new String[]{"photoHelperPlugin", "systemTimePlugin", "pushClientPlugin"}) {
            assertTrue(call("flutter_commons/" + channel, "getTime").notImplemented);
        }
    }
}
