// Stand-in for the Flutter embedding (io.flutter, not served by the registry; the Flutter engine and its
// Dart code are a host that can't run here). The engine holds the messenger its channels use; no Dart code is run.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * Context ignored; Flutter's starts the native engine here.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
