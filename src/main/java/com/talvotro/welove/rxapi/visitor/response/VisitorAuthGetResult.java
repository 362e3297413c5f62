/*
 * Returns one int level for visitor access; a missing value reads as 0 because the field is a
 * primitive.
 */
package com.talvotro.welove.rxapi.visitor.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 访客权限等级。
 */
public class VisitorAuthGetResult extends BaseResponse {

    private int authLevel;

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }
}
