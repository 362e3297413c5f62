/*
 * Response model for the score-list call, filled by Gson from the JSON body. rankingList holds the
 * ranking entries, while hostScore and hostRanking describe the host separately; toString turns
 * the object back into JSON.
 */
package com.talvotro.welove.rxapi.score.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.score.modle.Ranklist;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 说明:
 * 获取宝贝分值排名列表
 */

public class ScoreListResult extends BaseResponse {
    private Ranklist[] rankingList;
    /**
     * These primitive ints stay 0 when the JSON lacks the key, so a missing score or ranking can't
     * be told apart from a real 0.
     */
    private int hostScore;
    private int hostRanking;

    public int getHostRanking() {
        return hostRanking;
    }

    public void setHostRanking(int hostRanking) {
        this.hostRanking = hostRanking;
    }

    public int getHostScore() {
        return hostScore;
    }

    public void setHostScore(int hostScore) {
        this.hostScore = hostScore;
    }

    public Ranklist[] getRankingList() {
        return rankingList;
    }

    public void setRankingList(Ranklist[] rankingList) {
        this.rankingList = rankingList;
    }

    /**
     * A new Gson is built on each call, and a null rankingList is omitted from the output.
     */
    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
