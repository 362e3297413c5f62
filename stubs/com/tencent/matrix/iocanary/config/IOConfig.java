// Stand-in for Tencent Matrix's IO canary settings (performance monitor, not served by the registry).
package com.tencent.matrix.iocanary.config;

import com.tencent.mrs.plugin.IDynamicConfig;

public class IOConfig {

    private final IDynamicConfig dynamicConfig;

    private IOConfig(IDynamicConfig dynamicConfig) {
        this.dynamicConfig = dynamicConfig;
    }

    public static class Builder {
        private IDynamicConfig dynamicConfig;

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            this.dynamicConfig = dynamicConfig;
            return this;
        }

        public IOConfig build() {
            return new IOConfig(dynamicConfig);
        }
    }
}
