/*
 * Response for claiming a gift: a tip, an action code and a refreshed gift list that reuses the
 * QQmpOptions type from QQGiftInfoResult.
 */
package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 领取 QQ 小程序礼包的结果：提示图与后续动作。
 */
public class QQGiftGetResult extends BaseResponse {

    private String tip;
    private int action;
    /**
     * The snake_case name is used as it stands; without a SerializedName annotation, Gson's
     * default naming takes the field name as the JSON key.
     */
    private List<QQGiftInfoResult.QQmpOptions> qqmp_gifts;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public List<QQGiftInfoResult.QQmpOptions> getQqmp_gifts() {
        return qqmp_gifts;
    }

    public void setQqmp_gifts(List<QQGiftInfoResult.QQmpOptions> qqmp_gifts) {
        this.qqmp_gifts = qqmp_gifts;
    }
}
