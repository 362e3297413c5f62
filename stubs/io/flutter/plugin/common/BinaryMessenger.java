// Stand-in for the Flutter embedding (io.flutter, not served by the registry; the Flutter engine and its
// Dart code are a host that can't run here). The channel between the host and Dart: the method channels register their handlers on it.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /**
     * Flutter's works on ByteBuffer messages (send, setMessageHandler), not on method calls.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Hands a call from the host to the Dart side of a channel; the result, if any, gets its answer. */
    void sendMethodCall(String channel, MethodCall call, MethodChannel.Result result);
}
