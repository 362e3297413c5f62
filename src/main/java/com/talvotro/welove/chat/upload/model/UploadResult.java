package com.talvotro.welove.chat.upload.model;

import java.io.Serializable;

/**
 * 上传结果
*/
public class UploadResult implements Serializable {
    /**
     * Serializable record of one upload's outcome; resultCode can be set but has no getter here.
     */
    private int resultCode;
    private String url;
    private int width;
    private int height;
    /**
     * success is independent of resultCode; nothing here keeps the two consistent.
     */
    private boolean success;
    /**
     * size is an int, so values past Integer.MAX_VALUE bytes cannot be held.
     */
    private int size;

    /**
     * @param resultCode the resultCode to set
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(int size) {
        this.size = size;
    }
}
