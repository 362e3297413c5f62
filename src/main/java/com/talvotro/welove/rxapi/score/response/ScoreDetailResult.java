/*
 * Response model for the score-detail call. Gson fills total and scoreDetailList from the JSON
 * body, alongside the BaseResponse fields, and toString turns the whole object back into JSON.
 */
package com.talvotro.welove.rxapi.score.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.score.modle.ScoreDetailList;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 说明:
 * 获取宝贝分值与排名
 */

public class ScoreDetailResult extends BaseResponse {
    private int total;
    private ScoreDetailList[] scoreDetailList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ScoreDetailList[] getScoreDetailList() {
        return scoreDetailList;
    }

    public void setScoreDetailList(ScoreDetailList[] scoreDetailList) {
        this.scoreDetailList = scoreDetailList;
    }

    /**
     * Gson serializes by reflection, so inherited BaseResponse fields appear too, and a null
     * scoreDetailList is left out of the output instead of being written as null.
     */
    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
