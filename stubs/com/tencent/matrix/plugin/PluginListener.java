// Stand-in for Tencent Matrix's PluginListener (performance monitor, not served by the registry).
package com.tencent.matrix.plugin;

public interface PluginListener {
    void onInit(Plugin plugin);

    void onStart(Plugin plugin);
}
