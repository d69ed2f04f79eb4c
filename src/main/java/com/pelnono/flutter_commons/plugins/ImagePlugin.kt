/*
 * Answers method-channel calls that read an image's width and height from encoded bytes without
 * decoding its pixels. Both "decodeImageInfo" and "decodeImageWidth" read the "byteData" argument.
 * A failed read is printed and treated as missing. Missing or unreadable bytes give null for the
 * info call and -1 for the width call.
 */
package com.pelnono.flutter_commons.plugins

import android.graphics.BitmapFactory

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ImagePlugin : BasePlugin() {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method == "decodeImageInfo" -> {
                var byteArray: ByteArray? = null
                try {
                    // If reading the argument as a byte array throws, byteArray stays null, which
                    // the decode helpers turn into null or -1.
                    byteArray = call.argument<ByteArray>("byteData")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(decodeImageInfo(byteArray))
                return
            }
            call.method == "decodeImageWidth" -> {
                var byteArray: ByteArray? = null
                try {
                    byteArray = call.argument<ByteArray>("byteData")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                result.success(decodeImageWidth(byteArray))
                return
            }
            else -> result.notImplemented()
        }
    }

    private fun decodeImageWidth(imageBytes: ByteArray?): Int {
        if (imageBytes == null) {
            return -1
        }
        val bmOptions = BitmapFactory.Options()
        // With inJustDecodeBounds set, only the header is parsed. outWidth and outHeight are
        // filled, or left at -1 when the bytes are not a recognised image.
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, bmOptions)
        // For a 640x480 image this returns 640, and for unreadable bytes it returns -1.
        return if (bmOptions.outWidth != -1) bmOptions.outWidth else -1
    }

    private fun decodeImageInfo(imageBytes: ByteArray?): String? {
        if (imageBytes == null) {
            return null
        }
        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, bmOptions)
        // Both dimensions must be known. A 640x480 image yields {"width":640,"height":480}.
        return if (bmOptions.outWidth != -1 && bmOptions.outHeight != -1) {
            createJson(bmOptions.outWidth, bmOptions.outHeight);
        } else null
    }

    /**
     * Built by string template. Integer values need no quoting or escaping in the JSON.
     */
    private fun createJson(width: Int, height: Int): String {
        return "{\"width\":$width,\"height\":$height}";
    }

    override fun getChannelName(): String {
        return "flutter_commons/imagePlugin"
    }
}
