// Stand-in for the Flutter embedding (io.flutter, not served by the registry; the Flutter engine and its
// Dart code are a host that can't run here). A named method channel on a messenger: the host's handler answers the calls that come from Dart,
// and invokeMethod sends a call to Dart.
package io.flutter.plugin.common;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        // No codec here, where Flutter's encodes arguments with StandardMethodCodec; Flutter's
        // also has an overload that takes a Result.
        messenger.sendMethodCall(name, new MethodCall(method, arguments), null);
    }
}
