/*
 * Single-method hook that ProgressResponseBody calls with the url and byte counts.
 */
package com.talvotro.welove.rxnetwork.base.progress.listener;

import okhttp3.HttpUrl;

/**
 * 响应体读取进度：ProgressResponseBody 每读一段数据回调一次
 */
public interface ResponseProgressListener {

    void update(HttpUrl url, long bytesRead, long contentLength);
}
