/*
 * Holds the parameters of a talent ranking request on top of ApiRequest: a rank type and a page
 * window, given as a start offset and a count.
 */
package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * Request for the life talent ranking: rank type (1 month, 2 all time) and the page (start, count).
 */
public class LifeTalentRankSend extends ApiRequest {

    /**
     * Any int is accepted; nothing here limits it to the two listed values.
     */
    private int type;
    private int start;
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
