/*
 * Plain holder for one tree resource version as the server describes it; every field is only
 * stored and returned without checks, so a value never set reads as 0 or null.
 */
package com.talvotro.welove.games.tree.model;

/**
 * 服务端给出的果树资源版本：版本号、数据大小、资源配置文件的地址（含备用）、大小和 md5，以及更新说明
 */
public class TreeResVersionInfo {

    private int version;
    /**
     * Kept as an int, so sizes are limited to the int range.
     */
    private int dataBytes;
    private String resCfgUrl;
    /**
     * A single String even when several backup addresses are meant; this class does not split or
     * parse it.
     */
    private String resCfgBackupUrls;
    private int resCfgFileSize;
    private String resCfgFileMd5;
    private String popUpNote;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDataBytes() {
        return dataBytes;
    }

    public void setDataBytes(int dataBytes) {
        this.dataBytes = dataBytes;
    }

    public String getResCfgUrl() {
        return resCfgUrl;
    }

    public void setResCfgUrl(String resCfgUrl) {
        this.resCfgUrl = resCfgUrl;
    }

    public String getResCfgBackupUrls() {
        return resCfgBackupUrls;
    }

    public void setResCfgBackupUrls(String resCfgBackupUrls) {
        this.resCfgBackupUrls = resCfgBackupUrls;
    }

    public int getResCfgFileSize() {
        return resCfgFileSize;
    }

    public void setResCfgFileSize(int resCfgFileSize) {
        this.resCfgFileSize = resCfgFileSize;
    }

    public String getResCfgFileMd5() {
        return resCfgFileMd5;
    }

    public void setResCfgFileMd5(String resCfgFileMd5) {
        this.resCfgFileMd5 = resCfgFileMd5;
    }

    public String getPopUpNote() {
        return popUpNote;
    }

    public void setPopUpNote(String popUpNote) {
        this.popUpNote = popUpNote;
    }
}
