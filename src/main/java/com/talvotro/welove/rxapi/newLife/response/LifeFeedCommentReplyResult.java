/*
 * Response body of publishReply, holding the new reply's id as a long; it stays 0 when the server
 * JSON has no replyId field.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
* Description:发布动态评论回复的返回消息
*/

public class LifeFeedCommentReplyResult extends BaseResponse {

    private long replyId;

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    @Override
    public String toString() {
        // Gson also writes the fields inherited from BaseResponse, and a new Gson instance is
        // built on every call.
        return  new GsonBuilder().create().toJson(this);
    }
}
