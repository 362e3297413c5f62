/*
 * Holds one entry in an emoticon page. Which constructor is used decides the shape: text only, a
 * drawable resource with a number, or an image URI with text. PageSetEntity's cell renderer checks
 * iconRes and iconUri to choose between image and text.
 */
package com.talvotro.welove.views.flexibleinputbar.data;

/**
 * 表情面板里的一项：颜文字（content）、带图标的表情（iconRes，可带文字与编号 subType）、
 * 或下载的自定义表情（iconUri，动画帧 frameUrl / frameUrl2）。
 */
public class EmoticonEntity {
    /**
     * 0 means no resource, and the cell renderer reads 0 as no drawable image.
     */
    private int iconRes;
    /**
     * Used for the image only when iconRes is 0. An empty or null value means no image.
     */
    private String iconUri;
    private String content;
    /**
     * Defaults to 0 for text-only entries.
     */
    private int subType;
    /**
     * These are set only through the setters, and stay null for entries built without them.
     */
    private String frameUrl;
    private String frameUrl2;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public EmoticonEntity(int iconRes, int subType) {
        this.iconRes = iconRes;
        this.subType = subType;
    }

    public EmoticonEntity(int iconRes, String content, int subType) {
        this.iconRes = iconRes;
        this.content = content;
        this.subType = subType;
    }

    public EmoticonEntity(String iconUri, String content, int subType) {
        this.iconUri = iconUri;
        this.content = content;
        this.subType = subType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getContent() {
        return content;
    }

    public int getSubType() {
        return subType;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    public String getFrameUrl2() {
        return frameUrl2;
    }

    public void setFrameUrl2(String frameUrl2) {
        this.frameUrl2 = frameUrl2;
    }
}
