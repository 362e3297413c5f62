/*
 * Response model whose toString writes its fields as JSON through default Gson.
 */
package com.talvotro.welove.rxnetwork.model;

import com.google.gson.GsonBuilder;

public class JsonModel extends BaseResponse {

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }

}
