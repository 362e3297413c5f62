// Stand-in for Tencent Matrix's Plugin (performance monitor, not served by the registry).
// A plugin is started; it tells the listener Matrix gave it, and does no monitoring.
package com.tencent.matrix.plugin;

import android.app.Application;

public abstract class Plugin {

    private PluginListener listener;

    public void init(Application application, PluginListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onInit(this);
        }
    }

    public void start() {
        if (listener != null) {
            listener.onStart(this);
        }
    }

    public abstract String getTag();
}
