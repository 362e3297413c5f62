/*
 * Adds no fields; its constructor just forwards the caller's path to ApiRequest2.
 */
package com.talvotro.welove.model.send.photo;

import com.talvotro.welove.request.ApiRequest2;

/**
 * Desc: 获取七牛token
 */
public class GetQiniuTokenSend extends ApiRequest2 {

    public GetQiniuTokenSend(String apiPath) {
        super(apiPath);
    }
}
