/*
 * Upload-token request on ApiRequest2 that describes a picture before it is uploaded. The caller
 * fills name, size, width, height and hashValue from the local file, and fills openId and openKey
 * only in the QQ case.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 申请上传图片的凭证：文件名、大小、宽高、MD5，热恋情侣还带 QQ openId/openKey。
 */
public class PhotoTokenSend extends ApiRequest2 {

    /**
     * openId and openKey stay null unless the caller sets them.
     */
    private String openId;
    private String openKey;
    private String name;
    private long size;
    private int width;
    private int height;
    /**
     * hashValue holds the MD5 digest as text, and this class neither computes nor checks it. size
     * above is a long, so files larger than 2147483647 bytes fit.
     */
    private String hashValue;

    public PhotoTokenSend(String method) {
        super(method);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }
}
