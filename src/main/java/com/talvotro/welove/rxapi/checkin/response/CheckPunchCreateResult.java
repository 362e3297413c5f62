/*
 * Response model holding the list of user card ids returned by the create endpoint of
 * CheckinApiService; toString renders it as JSON.
 */
package com.talvotro.welove.rxapi.checkin.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CheckPunchCreateResult extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 6469698435471494596L;

    private List<Long> userCardIds;

    public List<Long> getUserCardIds() {
        return userCardIds;
    }

    public void setUserCardIds(List<Long> userCardIds) {
        this.userCardIds = userCardIds;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; static fields are skipped and a null list is left out.
        return new GsonBuilder().create().toJson(this);
    }
}
