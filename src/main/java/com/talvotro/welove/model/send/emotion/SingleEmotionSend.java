/*
 * Emoticon query on ApiRequest. subType selects the pack, while screenType, width and height
 * describe the device screen. All four are ints that default to 0 when not set.
 */
package com.talvotro.welove.model.send.emotion;

import com.talvotro.welove.request.ApiRequest;

/**
 * 按表情 subType 查询表情包，附带屏幕档位与尺寸。
 */
public class SingleEmotionSend extends ApiRequest {

    private int subType;
    private int screenType;
    private int width;
    private int height;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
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
}
