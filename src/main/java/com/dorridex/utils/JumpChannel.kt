/*
 * Bridges a Flutter method channel to the host activity: construction registers this handler, a
 * Dart "moveTaskToBack" call backgrounds the activity's task, and any other method name is
 * answered as not implemented.
 */
package com.dorridex.utils

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class JumpChannel(messenger: BinaryMessenger, activity: FlutterActivity) :
    MethodChannel.MethodCallHandler {

    /**
     * The Dart side must use this exact name, or its calls never reach this handler.
     */
    private val channelName = "com.dorridex.bangjiajia.native"

    private var channel: MethodChannel = MethodChannel(messenger, channelName)

    private var mActivity = activity

    init {
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method.equals("moveTaskToBack")) {
            // With false, Android moves the task only when this activity is the task's root; the
            // returned boolean is ignored, so Dart gets null either way.
            mActivity.moveTaskToBack(false)
            result.success(null)
            return
        }else {
            result.notImplemented()
        }
    }

}
