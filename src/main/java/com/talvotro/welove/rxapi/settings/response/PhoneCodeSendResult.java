/*
 * Response to a request for a phone verification code, carrying one integer flag read from the
 * is_used key and printable as JSON.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class PhoneCodeSendResult extends BaseResponse implements Serializable {
    /**
     * This field is static, so Gson leaves it out of the JSON that toString produces.
     */
    private static final long serialVersionUID = 3266170650066637441L;
    /**
     * Gson maps the JSON key is_used to this field; a reply without that key leaves it at 0.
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
