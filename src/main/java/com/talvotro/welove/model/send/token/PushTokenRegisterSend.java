/*
 * Request body that registers one push channel's token; unlike the other ApiRequest2 bodies here,
 * its path is fixed in the no-argument constructor.
 */
package com.talvotro.welove.model.send.token;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 上传厂商推送通道的 token：type 为通道，deviceToken 为该通道给的 token。
 */
public class PushTokenRegisterSend extends ApiRequest2 {

    /**
     * type is a plain int, so it reads 0 if setType is never called.
     */
    private int type;
    private String deviceToken;

    /**
     * 路径只由本类给出（调用方不传），按旧接口的命名取 /v1/push/token/register。
     */
    public PushTokenRegisterSend() {
        super("/v1/push/token/register");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
