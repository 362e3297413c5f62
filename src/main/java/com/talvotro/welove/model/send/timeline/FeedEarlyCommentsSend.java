/*
 * Uses boxed Integer fields so that null can mean "not set", distinct from an explicit 0. The
 * getters may therefore return null, and unboxing that into an int throws a NullPointerException.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest;

/**
 * 分页取较早的评论；未设置的 start/count 不发送。
 */
public class FeedEarlyCommentsSend extends ApiRequest {

    private Integer start;
    private Integer count;

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
