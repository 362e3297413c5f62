/*
 * Callback pair telling a caller that a download produced a file or failed.
 */
package com.talvotro.welove.rxnetwork.base.progress.listener;

import java.io.File;

/**
 * 图片下载到本地文件的结果回调
 */
public interface DownloadCallback {

    void onDownloadSuccess(File file);

    void onDownloadFailed(Throwable e);
}
