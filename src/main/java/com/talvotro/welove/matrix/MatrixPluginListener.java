/*
 * Extends the Matrix default plugin listener so that starting a plugin also writes a debug line
 * with that plugin's tag to the app log.
 */
package com.talvotro.welove.matrix;

import android.content.Context;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.plugin.Plugin;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * Follows the Matrix plugins' life: each start is also written to the app's log.
 */
public class MatrixPluginListener extends DefaultPluginListener {
    private static final String TAG = "MatrixPluginListener";

    public MatrixPluginListener(Context context) {
        super(context);
    }

    @Override
    public void onStart(Plugin plugin) {
        // The parent's handling runs first, then the log line.
        super.onStart(plugin);
        WeloveLog.d(TAG, "matrix plugin started: " + plugin.getTag());
    }
}
