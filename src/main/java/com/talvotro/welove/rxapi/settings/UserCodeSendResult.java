/*
 * Carries the reply to a code-send request, whose one extra field is read from the JSON key
 * is_used. It is Serializable with a fixed serialVersionUID, and toString renders it back as JSON
 * through Gson.
 */
package com.talvotro.welove.rxapi.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class UserCodeSendResult extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -439980058674115427L;
    @SerializedName(value="is_used")
    private int isUsed;

    public UserCodeSendResult() {
    }


    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);

    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

}
