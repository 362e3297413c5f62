/*
 * Response to a request for a user verification code, holding one integer flag read from the
 * is_used key and printed as JSON by toString.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class UserCodeSendResult extends BaseResponse implements Serializable {
    /**
     * Being static, this value is skipped by Gson, so it never appears in the output of toString.
     */
    private static final long serialVersionUID = -439980058674115427L;
    /**
     * Filled from the is_used key; when the key is missing the field keeps its default of 0.
     */
    @SerializedName("is_used")
    private int isUsed;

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
