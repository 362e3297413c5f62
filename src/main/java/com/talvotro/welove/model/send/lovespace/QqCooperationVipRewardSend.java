/*
 * Carries a single open id on top of ApiRequest2, with the path supplied by the caller through the
 * constructor.
 */
package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.request.ApiRequest2;

public class QqCooperationVipRewardSend extends ApiRequest2 {

    private String openId;

    public QqCooperationVipRewardSend(String path){
        super(path);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
