// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): carries method calls between Dart and the
// handler registered for a channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Registers the handler of a channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers a call to the handler registered for the channel. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
