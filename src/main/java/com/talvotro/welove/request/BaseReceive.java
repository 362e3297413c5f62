/*
 * Common part of a server reply, mapped by Gson: result and error_msg are filled from the JSON,
 * while json holds raw text that a caller sets by hand.
 */
package com.talvotro.welove.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的公共部分：result 为 1 表示成功，否则为错误码，error_msg 为错误描述。
 * json 保存返回的原始字符串（不参与解析和序列化）。
 */
public class BaseReceive {

    private int result;

    @SerializedName("error_msg")
    private String errorMsg;

    private transient String json;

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

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * 序列化为 json，可以再用 JSONHandler 解析回来
     */
    public String toJson() {
        // Creates a fresh Gson on each call; fields of a subclass are written too, because Gson
        // serializes the object's runtime class.
        return new Gson().toJson(this);
    }
}
