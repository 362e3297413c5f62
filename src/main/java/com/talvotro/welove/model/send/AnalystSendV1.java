/*
 * Holds the same two click fields as AnalystSend but builds on ApiRequest with no path argument,
 * so nothing in this class chooses the endpoint.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * 点击统计（ApiClient.reportAnalyst 用）：module 模块，position 位置。
 */
public class AnalystSendV1 extends ApiRequest {

    private int module;
    private int position;

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
