package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * 只带 access token / app key 的请求。
 */
public class SimpleSend extends ApiRequest {
}
