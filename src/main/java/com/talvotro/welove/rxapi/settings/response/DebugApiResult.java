/*
 * Maps a debug reply that lists server environments. The field sweet holds groups, and each group
 * holds named URLs with a description. Unlike the other results, it does not extend BaseResponse,
 * so it carries none of that base type's fields.
 */
package com.talvotro.welove.rxapi.settings.response;

import java.util.List;

/**
 * 调试用：可选的服务器环境列表（api/app/env）。
 */
public class DebugApiResult {

    private List<Data> sweet;

    public List<Data> getSweet() {
        return sweet;
    }

    public void setSweet(List<Data> sweet) {
        this.sweet = sweet;
    }

    /**
     * 一组环境：id、名称与其地址。
     */
    public static class Data {

        /**
         * id and name have getters only, so only reflection can set them. A group built in code
         * keeps 0 and null.
         */
        private int id;
        private String name;
        private List<Urls> urls;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Urls> getUrls() {
            return urls;
        }

        public void setUrls(List<Urls> urls) {
            this.urls = urls;
        }
    }

    /**
     * 一个地址：名称、完整 URL 与说明。
     */
    public static class Urls {

        private String name;
        private String fullUrl;
        private String desc;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFullUrl() {
            return fullUrl;
        }

        public void setFullUrl(String fullUrl) {
            this.fullUrl = fullUrl;
        }
    }
}
