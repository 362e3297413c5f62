// Stand-in for the Flutter embedding (io.flutter, not served by the registry; the Flutter engine and its
// Dart code are a host that can't run here). No Flutter plugin is bundled here, so there is none to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        // no plugins in this build
    }
}
