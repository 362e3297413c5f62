/*
 * Click-report request in the path-based ApiRequest2 style. The caller supplies the endpoint path
 * to the constructor, then sets module and position, which both default to 0.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 点击统计：module 模块，position 位置。
 */
public class AnalystSend extends ApiRequest2 {

    private int module;
    private int position;

    public AnalystSend(String method) {
        super(method);
    }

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
