/*
 * The paging parameters are two plain ints with no bounds check here. Both default to 0 when
 * unset, and nothing rejects a negative value.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

/**
 * 分页取爱情树操作记录。
 */
public class GameTreeGetOpListSend extends ApiRequest {

    private int start;
    private int count;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
