/*
 * Describes one stored chat export with plain fields, getters and setters and only the default
 * constructor, so unset values read as 0 or null.
 */
package com.talvotro.welove.chat.network.model;

/**
 * 服务端保存的一次聊天记录导出（备份）：id、文件名、下载地址、大小（字节）和时间。
 */
public class ChatUploadRecords {

    private long id;
    private String name;
    private String url;
    private long size;
    /**
     * A long number whose unit this class does not fix; it is stored and returned unchanged.
     */
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
