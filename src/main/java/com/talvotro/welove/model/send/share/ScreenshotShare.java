/*
 * Holds the same credential, text and share-type fields as CommonShare, but swaps the photo id for
 * a screenshot file path and a subType, again on ApiRequest. It does not extend CommonShare, so
 * the shared fields are declared twice and a change to one class does not reach the other.
 * shareType is not preset to SHARE_TYPE, so the caller must set it.
 */
package com.talvotro.welove.model.send.share;

import com.talvotro.welove.request.ApiRequest;

/**
 * 第三方分享
 */
public class ScreenshotShare extends ApiRequest {

    /**
     * The one share-type value this class offers; callers pass it to setShareType themselves.
     */
    public static final String SHARE_TYPE = "timeline_screen";

    private String shareType;

    private String text;


    private String platformUid; // 用户唯一标识
    private String platformExpireIn; // token超时时间
    private String platformToken; // 第三方平台的token

    private String platform; // 平台
    private String filePath;//截图filepath

    /**
     * 截图subType
     */
    private Integer subType;

    /**
     * Returns the boxed field, so callers get null when no subType was set.
     */
    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getPlatformExpireIn() {
        return platformExpireIn;
    }

    public void setPlatformExpireIn(String platformExpireIn) {
        this.platformExpireIn = platformExpireIn;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
