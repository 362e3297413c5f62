package com.talvotro.welove.rxnetwork.base.progress.listener;

/**
 * 某个 url 的下载进度，在主线程回调
 */
public interface UrlProgressListener {

    /**
     * @param expectedLength 总长度，未知时为 -1
     */
    void onProgress(long bytesRead, long expectedLength);

    /**
     * 进度变化至少达到这个百分比（0~100）才回调一次，避免过于频繁地刷新界面
     */
    float getGranularityPercentage();
}
