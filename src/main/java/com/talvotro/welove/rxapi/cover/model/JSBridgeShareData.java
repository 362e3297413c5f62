/*
 * Share content sent from a web page through the JS bridge and read into this bean field by field.
 * It has no logic, so strings stay null and shareType stays 0 when the page leaves them out.
 */
package com.talvotro.welove.rxapi.cover.model;

/**
 * 网页通过 JSBridge 发起分享的内容。
 */
public class JSBridgeShareData {

    private String title;
    private String content;
    private String link;
    private String icon;
    /**
     * An int that selects the kind of share; the class does not check its range.
     */
    private int shareType;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
