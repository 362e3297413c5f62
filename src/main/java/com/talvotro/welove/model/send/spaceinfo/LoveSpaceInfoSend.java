/*
 * Request parameters for loading love space info: a login flag, the space id and the fields to
 * return, all carried on an ApiRequest.
 */
package com.talvotro.welove.model.send.spaceinfo;

import com.talvotro.welove.request.ApiRequest;

public class LoveSpaceInfoSend extends ApiRequest{
    private int isLogin;
    private long loveSpaceId;
    private String fields;

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    /**
     * Returns the fixed list "wish,anniversary,together" whatever setFields stored.
     */
    public String getFields() {
        return "wish,anniversary,together";
    }
}
