/*
 * Holds the server's reply to the fix check: a need_fix integer and the patch_url to download.
 * toString writes the whole object, inherited fields included, as JSON through Gson.
 */
package com.talvotro.welove.patch;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class PatchInfo extends BaseResponse {

    @SerializedName("need_fix")
    private int needFix;

    @SerializedName("patch_url")
    private String patchUrl;

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }

    public int getNeedFix() {
        return needFix;
    }

    public String getPatchUrl() {
        return patchUrl;
    }
}
