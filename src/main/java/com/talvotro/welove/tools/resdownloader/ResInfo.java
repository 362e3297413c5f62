/*
 * A plain mutable holder that ResDownloader reads; it checks nothing, so whatever the setters
 * receive, including null or an empty url list, is passed on as given.
 */
package com.talvotro.welove.tools.resdownloader;

import java.util.List;

/**
 * One resource for ResDownloader: its id (one download per id at a time), the URLs to try in
 * order, where to put it, and what to check it against (size, MD5; unknown as 0 and null).
 */
public class ResInfo {
    private String resId;
    /**
     * Stored as given, not copied, so later changes to the caller's list show through.
     */
    private List<String> urls;
    private String localPath;
    private int size;
    private String md5;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        // For log lines; null fields print as "null" and the whole url list is included.
        return "ResInfo{resId=" + resId + ", urls=" + urls + ", localPath=" + localPath
                + ", size=" + size + ", md5=" + md5 + "}";
    }
}
