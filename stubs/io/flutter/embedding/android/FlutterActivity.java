// Stand-in for the Flutter embedding (io.flutter, not served by the registry; the Flutter engine and its
// Dart code are a host that can't run here). The activity creates an engine and hands it to configureFlutterEngine, so the subclass sets up its
// channels; in place of the Flutter UI (which can't render here) it shows an empty frame.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        // An empty frame is shown, where Flutter's activity shows a FlutterView.
        FrameLayout frame = new FrameLayout(this);
        frame.setContentDescription(getInitialRoute());
        setContentView(frame);
    }

    /** The Dart route the UI starts on. */
    public String getInitialRoute() {
        return "/";
    }

    /**
     * Empty, where Flutter's registers the app's generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The activity that hosts the Flutter UI: this one. */
    public Activity getActivity() {
        return this;
    }
}
