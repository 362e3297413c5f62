/*
 * Describes one resource as a name, optional text, a list of download URLs, a size, an md5 string
 * and two int flags, all plain fields with accessors.
 */
package com.talvotro.welove.model.receive.game;

import java.util.List;

/**
 * 一个游戏资源：msgType 为 1 的是文件，isCfg 为 1 的是配置文件。
 */
public class ResourceMessage {

    private int msgType;
    private String resName;
    private String text;
    /**
     * More than one URL may be given for the same resource; the list is stored and returned as
     * given.
     */
    private List<String> downloadUrls;
    /**
     * An int, so it cannot exceed 2147483647; no unit is recorded here.
     */
    private int size;
    /**
     * Kept as a string; no checksum is computed or compared in this class.
     */
    private String md5;
    /**
     * Compared by value as an int, not as a boolean.
     */
    private int isCfg;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getDownloadUrls() {
        return downloadUrls;
    }

    public void setDownloadUrls(List<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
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

    public int getIsCfg() {
        return isCfg;
    }

    public void setIsCfg(int isCfg) {
        this.isCfg = isCfg;
    }
}
