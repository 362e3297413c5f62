/*
 * Response body of getCommentList and getLifeCommentHot, holding the comment list that Gson fills
 * from the server JSON; comments stays null when the JSON has no such field, so check it before
 * iterating.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
* Description:获取某则动态下的评论列表
*/

public class LifeFeedCommentsResult extends BaseResponse {

    private List<LifeComment> comments;

    public List<LifeComment> getComments() {
        return comments;
    }

    public void setComments(List<LifeComment> comments) {
        this.comments = comments;
    }

    @Override
    public String toString() {
        // Null fields, such as a missing comments list, are left out of this JSON because the
        // builder does not enable serializeNulls.
        return  new GsonBuilder().create().toJson(this);
    }
}
