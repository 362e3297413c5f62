/*
 * Immutable value for one recommended-app row. Id, name, logo URL, description and download URL
 * are fixed at construction and exposed only through getters, so a row cannot change once built.
 */
package com.talvotro.welove.settings;

/**
 * 推荐应用列表的一项（由服务端的 RecommendApp 转来）
 */
public class RecommendApp2 {

    private final int id;
    private final String name;
    private final String logoUrl;
    private final String desc;
    private final String downloadUrl;

    public RecommendApp2(int id, String name, String logoUrl, String desc, String downloadUrl) {
        this.id = id;
        this.name = name;
        this.logoUrl = logoUrl;
        this.desc = desc;
        this.downloadUrl = downloadUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
