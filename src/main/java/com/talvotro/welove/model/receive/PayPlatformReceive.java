/*
 * Response carrying two app ids, aliAppId and wxAppId, and two platform strings, giftPlatforms and
 * gamePlatforms. Each is stored and returned unchanged, and each is null until its setter runs.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

public class PayPlatformReceive extends BaseReceive {

    private String aliAppId;

    private String wxAppId;

    /**
     * Held as one String rather than a list; any splitting into separate platforms happens outside
     * this class.
     */
    private String giftPlatforms;

    private String gamePlatforms;

    public String getAliAppId() {
        return aliAppId;
    }

    public void setAliAppId(String aliAppId) {
        this.aliAppId = aliAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getGiftPlatforms() {
        return giftPlatforms;
    }

    public void setGiftPlatforms(String giftPlatforms) {
        this.giftPlatforms = giftPlatforms;
    }

    public String getGamePlatforms() {
        return gamePlatforms;
    }

    public void setGamePlatforms(String gamePlatforms) {
        this.gamePlatforms = gamePlatforms;
    }
}
