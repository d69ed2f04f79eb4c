/*
 * Registers a fixed set of sub-plugins with the Flutter engine when attached and removes them when
 * detached. Method calls sent to this handler itself are all answered as not implemented.
 */
package com.pelnono.flutter_commons

import com.pelnono.flutter_commons.plugins.ImagePlugin
import com.pelnono.flutter_commons.plugins.PhotoHelperPlugin
import com.pelnono.flutter_commons.plugins.PushClientPlugin
import com.pelnono.flutter_commons.plugins.SystemTimePlugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterCommonsPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private val flutterPluginSet = mutableSetOf<FlutterPlugin>()

    override fun onAttachedToEngine(
        flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    ) {
        // The set is filled only while empty, so a later attach reuses the same instances instead
        // of creating a second set.
        if (flutterPluginSet.isEmpty()) {
            flutterPluginSet.apply {
                add(PhotoHelperPlugin())
                add(SystemTimePlugin())
                add(PushClientPlugin())
                add(ImagePlugin())
            }
        }
        flutterPluginBinding.flutterEngine.plugins.add(flutterPluginSet)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterPluginSet.forEach {
            // Removal goes by class, so each sub-plugin is detached by its type rather than by
            // instance.
            binding.flutterEngine.plugins.remove(it::class.java)
        }
    }
}
