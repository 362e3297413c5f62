// Stand-in for the Flutter embedding (io.flutter, not served by the registry; the Flutter engine and its
// Dart code are a host that can't run here). Flutter's log, handed on to Android's.
package io.flutter;

public class Log {

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
