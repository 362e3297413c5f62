/*
 * Request base that adds an endpoint path on top of the inherited token and app key; the
 * constructor sets the path and the setter can replace it.
 */
package com.talvotro.welove.request;

/**
 * 自带接口路径的请求参数：urlSuffix 为接口路径（如 "/v1/pay/order_sign"），NetworkClient 用它拼出地址，
 * 提交参数时去掉 url_suffix 这一项
 */
public class ApiRequest2 extends ApiRequest {

    private String urlSuffix;

    public ApiRequest2(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }

    public String getUrlSuffix() {
        return urlSuffix;
    }

    public void setUrlSuffix(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }
}
