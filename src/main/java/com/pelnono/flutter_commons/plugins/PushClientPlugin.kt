/*
 * Inherits BasePlugin apart from its channel, so every call answers notImplemented.
 */
package com.pelnono.flutter_commons.plugins

class PushClientPlugin : BasePlugin() {
    override fun getChannelName(): String {
        return "flutter_commons/pushClientPlugin"
    }
}
