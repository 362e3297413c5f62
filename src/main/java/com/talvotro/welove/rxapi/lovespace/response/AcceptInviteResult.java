/*
 * Holds the result of accepting an invitation, which is a love space id added to whatever
 * BaseResponse carries. Its toString prints the object as JSON through Gson.
 */
package com.talvotro.welove.rxapi.lovespace.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class AcceptInviteResult extends BaseResponse {

    private long loveSpaceId;

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
