/*
 * Holds the white-list query response: one int flag, a constant for the not-listed value, and a
 * toString that renders the object as JSON.
 */
package com.talvotro.welove.rxapi.home.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class GameWhiteListQueryResult extends BaseResponse {

    /**
     * Equals the Java default for an int, so a field that is never set reads as not in the white
     * list.
     */
    public static final int NOT_IN_WHITE = 0;

    private int inDownloadWhiteList;

    public int getInDownloadWhiteList() {
        return inDownloadWhiteList;
    }

    public void setInDownloadWhiteList(int inDownloadWhiteList) {
        this.inDownloadWhiteList = inDownloadWhiteList;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
