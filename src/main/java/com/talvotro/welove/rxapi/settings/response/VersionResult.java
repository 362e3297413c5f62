/*
 * Holds the update-check answer and turns itself into JSON text through toString. The whole
 * object, including the fields it inherits from BaseResponse, can then be stored as one string and
 * parsed back later.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 检查新版本的结果（v1/version/check）：新版本名、下载地址与备用地址（逗号分隔）、MD5 与大小；toString 为 JSON，用于本地保存。
 */
public class VersionResult extends BaseResponse {

    private String versionName;
    private String downloadUrl;
    private String downloadBackupUrls;
    private String md5;
    /**
     * An int, so it holds at most Integer.MAX_VALUE.
     */
    private int size;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadBackupUrls() {
        return downloadBackupUrls;
    }

    public void setDownloadBackupUrls(String downloadBackupUrls) {
        this.downloadBackupUrls = downloadBackupUrls;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Builds a default Gson instance on every call. Gson skips nulls by default, so an unset
        // md5 or url simply does not appear in the output.
        return new GsonBuilder().create().toJson(this);
    }
}
