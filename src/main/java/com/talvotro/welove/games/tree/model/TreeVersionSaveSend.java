/*
 * Request that adds one field, the local tree resource version number, to what ApiRequest already
 * carries.
 */
package com.talvotro.welove.games.tree.model;

import com.talvotro.welove.request.ApiRequest;

/**
 * 保存本地爱情树资源版本号。
 */
public class TreeVersionSaveSend extends ApiRequest {

    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
