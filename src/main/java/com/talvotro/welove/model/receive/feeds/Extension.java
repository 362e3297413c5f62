/*
 * Turns a feed's extension JSON into a cid/origin object and back through one shared Gson
 * instance. fromString never returns null, and toString writes JSON that fromString can read
 * again.
 */
package com.talvotro.welove.model.receive.feeds;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * feed 的 extension 字段：一段 JSON，cid 是客户端给 feed 的 id，origin 是消息来源。
 */
public class Extension {

    /**
     * Gson is thread-safe, so one instance serves every parse and serialize call.
     */
    private static final Gson GSON = new Gson();

    private String cid;
    /**
     * A primitive, so a missing origin key reads as 0.
     */
    private int origin;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    /**
     * 解析 extension 字符串；为空或不是合法 JSON 时返回一个空的 Extension，调用方可直接取值。
     */
    public static Extension fromString(String json) {
        Extension extension = null;
        if (json != null && json.length() > 0) {
            try {
                extension = GSON.fromJson(json, Extension.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON falls through to the default object, the same as empty input.
                extension = null;
            }
        }
        // Also covers Gson returning null itself, for example for the text null.
        return extension != null ? extension : new Extension();
    }

    /**
     * 序列化为 JSON 字符串，作为 feed 的 extension 上传或存库。
     */
    @Override
    public String toString() {
        // Default Gson leaves out a null cid, while origin always appears.
        return GSON.toJson(this);
    }
}
