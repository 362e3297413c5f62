package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * 退出登录，只带 access token（由 ApiRequest 持有）。
 */
public class LogoutSend extends ApiRequest {
}
