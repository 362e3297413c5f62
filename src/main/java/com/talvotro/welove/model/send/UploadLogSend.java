/*
 * Log-upload request with two Strings set independently: log holds the text and logType labels it.
 * Neither is checked or trimmed here.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * 上传一段客户端日志。
 */
public class UploadLogSend extends ApiRequest {

    private String log;
    private String logType;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }
}
