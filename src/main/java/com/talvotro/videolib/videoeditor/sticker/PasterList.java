/*
 * Models a sticker catalogue parsed with Gson: the JSON key "pasterList" fills a list of entries,
 * each holding an icon and a name, and both levels print themselves back as JSON.
 */
package com.talvotro.videolib.videoeditor.sticker;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 贴纸列表
 */
public class PasterList implements Serializable {
    /**
     * Stays null if the JSON has no "pasterList" key, since Gson leaves missing fields unset.
     */
    @SerializedName("pasterList")
    private List<Paster> pasters;

    /**
     * 获取贴纸
     * @return 贴纸列表
     */
    public List<Paster> getPasters() {
        return pasters;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }

    /**
     * 贴纸
     */
    public static class Paster implements Serializable {
        @SerializedName("icon")
        private String icon;
        @SerializedName("name")
        private String name;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return new GsonBuilder().create().toJson(this);
        }
    }
}
