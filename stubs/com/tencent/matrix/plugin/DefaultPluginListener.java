// Stand-in for Tencent Matrix's DefaultPluginListener (performance monitor, not served by the
// registry). Logs each plugin's state change.
package com.tencent.matrix.plugin;

import android.content.Context;
import android.util.Log;

public class DefaultPluginListener implements PluginListener {

    private static final String TAG = "Matrix.DefaultPluginListener";

    public DefaultPluginListener(Context context) {
    }

    @Override
    public void onInit(Plugin plugin) {
        Log.i(TAG, plugin.getTag() + " init");
    }

    @Override
    public void onStart(Plugin plugin) {
        Log.i(TAG, plugin.getTag() + " start");
    }
}
