/*
 * Holds the fields for creating a post on top of ApiRequest. It has no send method of its own, so
 * ApiRequest and whatever sends it decide how these values leave the app.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.talvotro.welove.request.ApiRequest;

/**
 * 发帖（旧接口，ApiClient 发送）：版块、标题、内容、图片 id 与 tell。
 */
public class NewlifePublishSend extends ApiRequest {

    private int tabId;
    private String title;
    private String content;
    /**
     * This is a single String, so the caller has to pack several photo ids into one value.
     */
    private String photoIds;
    private int tell;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public int getTell() {
        return tell;
    }

    public void setTell(int tell) {
        this.tell = tell;
    }
}
