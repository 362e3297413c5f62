/*
 * Carries the entrance list next to the common fields inherited from BaseResponse. The list is
 * stored and returned as the same reference and stays null if it is never set.
 */
package com.talvotro.welove.rxapi.home.response;

import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 入口列表。
 */
public class EntranceResult extends BaseResponse {

    private List<Entrance> entrances;

    public List<Entrance> getEntrances() {
        return entrances;
    }

    public void setEntrances(List<Entrance> entrances) {
        this.entrances = entrances;
    }
}
