/*
 * Response model for setting the game sign-in switch; it adds no fields, so its JSON form holds
 * only what BaseResponse declares.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class GameSignSwitchSetResult extends BaseResponse {
    @Override
    public String toString() {
        // A new Gson is built on each call, so nothing is shared between calls.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
