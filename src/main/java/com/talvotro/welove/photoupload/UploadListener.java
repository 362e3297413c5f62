/*
 * Upload callbacks. Each receives the PhotoUploadManager userTag as read when that callback fires.
 * orignalUrl is null unless source was 1.
 */
package com.talvotro.welove.photoupload;

public interface UploadListener {
    void progress(String key, double percent, Object userTag);

    void uploadSucceed(String key, long photoId, int width, int height, String tinyUrl, String mainUrl,
                              String largeUrl, String hugeUrl, String orignalUrl, Object userTag);

    void uploadFailed(String msg, Object userTag);
}
