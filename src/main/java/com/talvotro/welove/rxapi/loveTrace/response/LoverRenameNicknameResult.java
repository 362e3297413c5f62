/*
 * Response body for the lover-name change, adding the returned lover_name to whatever BaseResponse
 * holds.
 */
package com.talvotro.welove.rxapi.loveTrace.response;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class LoverRenameNicknameResult extends BaseResponse implements Serializable{

    private static final long serialVersionUID = -4390503646380691660L;
    /**
     * Gson fills this field from the JSON key lover_name, not from the field's own name.
     */
    @SerializedName("lover_name")
    private String loverName;


    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    @Override
    public String toString() {
        // Builds a new default Gson on each call and prints the object as JSON, including
        // inherited fields.
        return new GsonBuilder().create().toJson(this);
    }
}
