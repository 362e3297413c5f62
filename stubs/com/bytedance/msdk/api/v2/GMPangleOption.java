// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk, not served by the registry; its ad
// servers can't be reached here). Pangle's options within the config.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {

    public static class Builder {
        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
