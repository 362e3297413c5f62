/*
 * Response model for the discovery page's banners. toString writes the whole object, nested
 * DataBean entries included, as JSON through Gson, so the cached text has the same shape as the
 * parsed one.
 */
package com.talvotro.welove.rxapi.cover.model;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 发现页的横幅列表；toString 为 JSON，用于缓存。
 */
public class DiscoveryBanner extends BaseResponse {

    /**
     * Null when the reply has no data; toString then writes no data key, because Gson skips null
     * fields by default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条横幅：图片、点击动作（flag）与目标。
     */
    public static class DataBean {

        private String photoUrl;
        private int flag;
        private int gameType;
        private String link;
        private String linkName;
        private long subjectId;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getLinkName() {
            return linkName;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(long subjectId) {
            this.subjectId = subjectId;
        }
    }

    @Override
    public String toString() {
        // Uses a new Gson on each call; inherited BaseResponse fields are written too, because
        // Gson walks the class hierarchy.
        return new GsonBuilder().create().toJson(this);
    }
}
