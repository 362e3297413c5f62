/*
 * Gson-mapped header shared by server replies: result holds 1 on success or an error code
 * otherwise, and errorMsg is filled from the JSON key error_msg.
 */
package com.talvotro.welove.rxnetwork.model;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的公共部分：result 为 1 表示成功，否则为错误码，error_msg 为错误描述
 */
public class BaseResponse {

    private int result;

    @SerializedName("error_msg")
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
