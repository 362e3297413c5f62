/*
 * Bundles what a share call sends on top of ApiRequest: a share type, text, the third-party
 * platform name with its uid, token and expiry, and a photo id. The SHARE_TYPE constants offer
 * values for shareType, but setShareType stores any string as given. Every field is an object
 * type, so each stays null until its setter runs.
 */
package com.talvotro.welove.model.send.share;

import com.talvotro.welove.request.ApiRequest;

/**
 * 第三方分享
 */
public class CommonShare extends ApiRequest {

    public static final String SHARE_TYPE_WELOVE = "welove";
    public static final String SHARE_TYPE_WELCOME = "love_space";
    public static final String SHARE_TYPE_SINGLE = "single";

    private String shareType;

    private String text;


    private String platformUid; // 用户唯一标识
    /**
     * Kept as a string, not a number, so no parsing or unit conversion happens here.
     */
    private String platformExpireIn; // token超时时间
    private String platformToken; // 第三方平台的token

    private String platform; // 平台
    /**
     * A boxed Long, so it can stay null, unlike a primitive that would default to 0.
     */
    private Long photoId;//分享的照片id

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }
}
