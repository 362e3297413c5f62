// Stand-in for the Flutter embedding (io.flutter, not served by the registry; the Flutter engine and its
// Dart code are a host that can't run here). The engine's messenger. No Dart code runs here: a call the host sends to Dart is logged and answered
// notImplemented, and a call "from Dart" (dispatchMethodCall, for a run or a test that plays the Dart
// side) goes to the handler the host set on that channel.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    /**
     * Returns itself; Flutter's returns a separate wrapping messenger.
     */
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void sendMethodCall(String channel, MethodCall call, MethodChannel.Result result) {
        // Answered notImplemented at once; Flutter's sends the encoded call to Dart.
        Log.i("DartExecutor", "no Dart side here for " + channel + "#" + call.method);
        if (result != null) {
            result.notImplemented();
        }
    }

    /** Delivers a call as Dart would send it; without a handler on the channel it is not implemented. */
    public void dispatchMethodCall(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler != null) {
            handler.onMethodCall(call, result);
        } else {
            result.notImplemented();
        }
    }
}
