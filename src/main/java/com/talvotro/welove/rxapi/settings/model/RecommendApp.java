/*
 * Holds one entry of the recommended app list as plain fields: an int id plus a name, a
 * description, and logo and download addresses. The id is an int, the same type
 * RecommendAppClickReq takes for its id.
 */
package com.talvotro.welove.rxapi.settings.model;

import java.io.Serializable;

/**
 * 一个推荐应用：名称、说明、图标与下载地址。
 */
public class RecommendApp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reads 0 when absent.
     */
    private int id;
    private String name;
    private String desc;
    private String logoUrl;
    /**
     * Kept as a raw string. Nothing here checks that it is a valid address before it is used.
     */
    private String downloadUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
