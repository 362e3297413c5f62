/*
 * Wraps a list of the shared Replies model on top of BaseResponse; the getter returns that list
 * itself, and the list is null until set.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.talvotro.welove.rxapi.newLife.model.Replies;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 一条评论下的回复列表。
 */
public class LifeFeedReplyListResult extends BaseResponse {

    private List<Replies> replies;

    public List<Replies> getReplies() {
        return replies;
    }

    public void setReplies(List<Replies> replies) {
        this.replies = replies;
    }
}
