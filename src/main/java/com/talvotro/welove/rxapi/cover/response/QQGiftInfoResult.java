/*
 * Response listing the login gifts as QQmpOptions entries; QQGiftGetResult also uses this nested
 * bean for its list.
 */
package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * QQ 小程序登录礼包：每天一份礼物。
 */
public class QQGiftInfoResult extends BaseResponse {

    private List<QQmpOptions> qqmp_gifts;

    public List<QQmpOptions> getQqmp_gifts() {
        return qqmp_gifts;
    }

    public void setQqmp_gifts(List<QQmpOptions> qqmp_gifts) {
        this.qqmp_gifts = qqmp_gifts;
    }

    /**
     * 一份礼物：id、图片与状态（"2" 为可领取，"3" 为已领取，其余未解锁）。
     */
    public static class QQmpOptions {

        /**
         * Also a string, so ids are never parsed as numbers here.
         */
        private String gift_id;
        private String img;
        /**
         * Kept as a string, so checks against the codes need String.equals, for example
         * "2".equals(status). A null status, as when the reply leaves it out, matches none of the
         * listed codes.
         */
        private String status;

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
