// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk, not served by the registry; its ad
// servers can't be reached here). The SDK's settings, as the app builds them.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {

    private final String appId;
    private final String appName;

    /**
     * The built config keeps only the app id and name; the publisher id, debug, test, Pangle and
     * privacy settings set on the builder are dropped here, while in the SDK they are part of the
     * config that initialize uses.
     */
    private GMAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String publisherDid;
        private boolean debug;
        private boolean openAdnTest;
        private GMPangleOption pangleOption;
        private GMPrivacyConfig privacyConfig;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setPublisherDid(String publisherDid) {
            this.publisherDid = publisherDid;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setOpenAdnTest(boolean openAdnTest) {
            this.openAdnTest = openAdnTest;
            return this;
        }

        public Builder setPangleOption(GMPangleOption pangleOption) {
            this.pangleOption = pangleOption;
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig privacyConfig) {
            this.privacyConfig = privacyConfig;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
