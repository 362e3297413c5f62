/*
 * Holds the connect and response timeouts that PhotoUploadManager copies into each upload
 * Configuration. Instances come only from Builder, whose setters return the builder for chaining.
 * A timeout whose setter is never called stays 0.
 */
package com.talvotro.welove.photoupload;

public class UploadConfig {

    public static class Builder {

        private int connectTimeout = 0;
        private int responseTimeout = 0;

        public Builder() {
        }

        public Builder withConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder withResponseTimeout(int responseTimeout) {
            this.responseTimeout = responseTimeout;
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }

    }

    private int connectTimeout;

    private int responseTimeout;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getResponseTimeout() {
        return responseTimeout;
    }

    /**
     * Copies the builder's values, so later changes to the builder do not affect this config.
     */
    private UploadConfig(Builder b) {
        this.connectTimeout = b.connectTimeout;
        this.responseTimeout = b.responseTimeout;
    }
}
