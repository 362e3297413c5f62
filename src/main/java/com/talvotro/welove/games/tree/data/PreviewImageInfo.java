/*
 * Mutable holder of one preview image's download details. The setters do no parsing, so backupUrls
 * stays a single comma-separated string that readers must split. size is 0 until it is set.
 */
package com.talvotro.welove.games.tree.data;

/**
 * A magic-house preview image the resource list names but that is fetched only when shown: where
 * it goes, where it comes from (url, then the comma-separated backups), its md5 and size.
 */
public class PreviewImageInfo {

    private String path;
    private String url;
    private String backupUrls;
    /**
     * md5 and size are only stored; nothing here checks a downloaded file against them.
     */
    private String md5;
    private int size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackupUrls() {
        return backupUrls;
    }

    public void setBackupUrls(String backupUrls) {
        this.backupUrls = backupUrls;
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
}
