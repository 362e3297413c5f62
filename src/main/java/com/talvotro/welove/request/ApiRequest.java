/*
 * Base for request parameter objects that carries the access token and app key inherited by every
 * subclass; it has no logic beyond its getters and setters.
 */
package com.talvotro.welove.request;

/**
 * 请求参数的基类：子类的属性由 IntrospectionUtils 转成小写加下划线的参数（如 access_token、app_key）后提交
 */
public class ApiRequest {

    private String accessToken;

    private String appKey;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
