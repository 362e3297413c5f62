/*
 * Pay-info request on ApiRequest2 carrying a QQ openId and qqToken. Both are plain Strings set by
 * the caller, and unset ones stay null.
 */
package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 查询黄钻兑换信息，带 QQ 的 openId 与 token。
 */
public class QqCooperationVipPayinfoSend extends ApiRequest2 {

    private String openId;
    private String qqToken;

    public QqCooperationVipPayinfoSend(String method) {
        super(method);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getQqToken() {
        return qqToken;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }
}
