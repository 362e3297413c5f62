// Replacement for the Qiniu Android upload SDK (com.qiniu.android, not served by the registry). The upload settings. The upload address is not named by the app: it is the builder's uploadUrl, or
// else the system property "qiniu.upload.url" (a run or test points it at its server); without one an
// upload fails with ResponseInfo.INVALID_ARGUMENT. The file always goes up in one form request, so the
// chunk settings and the recorder are kept but not used for chunks.
package com.qiniu.android.storage;

import com.qiniu.android.storage.persistent.FileRecorder;

public final class Configuration {

    public static final String UPLOAD_URL_PROPERTY = "qiniu.upload.url";

    final String uploadUrl;
    final int connectTimeout;
    final int responseTimeout;
    final int retryMax;
    final FileRecorder recorder;
    final KeyGenerator keyGenerator;
    final int putThreshold;
    final int chunkSize;

    private Configuration(Builder builder) {
        this.uploadUrl = builder.uploadUrl != null ? builder.uploadUrl : System.getProperty(UPLOAD_URL_PROPERTY);
        this.connectTimeout = builder.connectTimeout;
        this.responseTimeout = builder.responseTimeout;
        this.retryMax = builder.retryMax;
        this.recorder = builder.recorder;
        this.keyGenerator = builder.keyGenerator;
        this.putThreshold = builder.putThreshold;
        this.chunkSize = builder.chunkSize;
    }

    public static class Builder {
        private String uploadUrl;
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private int retryMax = 3;
        private FileRecorder recorder;
        private KeyGenerator keyGenerator;
        private int putThreshold = 4 * 1024 * 1024;
        private int chunkSize = 2 * 1024 * 1024;

        public Builder uploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        /** Seconds. */
        public Builder connectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /** Seconds. */
        public Builder responseTimeout(int timeout) {
            this.responseTimeout = timeout;
            return this;
        }

        public Builder retryMax(int times) {
            this.retryMax = times;
            return this;
        }

        public Builder recorder(FileRecorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder recorder(FileRecorder recorder, KeyGenerator keyGenerator) {
            this.recorder = recorder;
            this.keyGenerator = keyGenerator;
            return this;
        }

        public Builder putThreshhold(int size) {
            this.putThreshold = size;
            return this;
        }

        public Builder chunkSize(int size) {
            this.chunkSize = size;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
