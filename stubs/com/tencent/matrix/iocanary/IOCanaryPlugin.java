// Stand-in for Tencent Matrix's IO canary plugin (performance monitor, not served by the registry;
// the real one hooks native file IO). It starts as a plugin and watches nothing.
package com.tencent.matrix.iocanary;

import com.tencent.matrix.iocanary.config.IOConfig;
import com.tencent.matrix.plugin.Plugin;

public class IOCanaryPlugin extends Plugin {

    private final IOConfig config;

    public IOCanaryPlugin(IOConfig config) {
        this.config = config;
    }

    @Override
    public String getTag() {
        return "io";
    }
}
