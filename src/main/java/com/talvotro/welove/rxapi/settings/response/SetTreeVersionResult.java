/*
 * Response model for saving the tree game version; it adds no fields, so toString prints only what
 * BaseResponse holds.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class SetTreeVersionResult extends BaseResponse {
    @Override
    public String toString() {
        // A fresh Gson is built each time, which keeps toString free of shared state.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
