package com.talvotro.welove.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

/**
 * 服务器返回的公共部分：result 为 1 表示成功，否则为错误码，error_msg 为错误描述。
 * json 保存返回的原始字符串（不参与解析和序列化）。
 */
public class BaseReceive {

    private int result;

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
     * 按服务器的字段命名（小写加下划线）序列化为 json
     */
    public String toJson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(this);
    }
}
