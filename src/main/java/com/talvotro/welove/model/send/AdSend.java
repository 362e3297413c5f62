/*
 * Ad-list request whose endpoint path the caller passes through the ApiRequest2 constructor. The
 * three int parameters are set afterwards, and each defaults to 0 if left unset.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 请求某一位置的广告列表：type 广告类型，pos 位置，screenType 屏幕密度档位。
 */
public class AdSend extends ApiRequest2 {

    private int type;
    private int pos;
    private int screenType;

    public AdSend(String method) {
        super(method);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
