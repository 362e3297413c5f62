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
     * 一组环境。
     */
    public static class Data {

        private List<Urls> urls;

        public List<Urls> getUrls() {
            return urls;
        }

        public void setUrls(List<Urls> urls) {
            this.urls = urls;
        }
    }

    /**
     * 一个地址：名称与完整 URL。
     */
    public static class Urls {

        private String name;
        private String fullUrl;

        public String getName() {
            return name;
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
