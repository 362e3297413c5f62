/*
 * Adds no fields; it only forwards the caller's path to ApiRequest2.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 只带公共参数的请求，路径由调用方给出。
 */
public class SimpleSendV2 extends ApiRequest2 {

    public SimpleSendV2(String method) {
        super(method);
    }
}
