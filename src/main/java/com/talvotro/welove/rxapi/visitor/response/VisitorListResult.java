/*
 * Holds one visitor page: two counters and the Visitor list. The counters come from the server and
 * are not computed from the list, so they can differ from data.size().
 */
package com.talvotro.welove.rxapi.visitor.response;

import com.talvotro.welove.rxapi.visitor.model.Visitor;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 访客列表：总数、今日数与访客。
 */
public class VisitorListResult extends BaseResponse {

    private int total;
    private int today;
    /**
     * Null until filled.
     */
    private List<Visitor> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public List<Visitor> getData() {
        return data;
    }

    public void setData(List<Visitor> data) {
        this.data = data;
    }
}
