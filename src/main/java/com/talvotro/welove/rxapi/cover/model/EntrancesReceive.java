/*
 * Response model holding a list of Entrance items and a visitor count, with toString producing
 * Gson JSON.
 */
package com.talvotro.welove.rxapi.cover.model;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class EntrancesReceive extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -7241431286928983883L;

    private List<Entrance> entrances;

    private int visitorNum;

    public List<Entrance> getEntrances() {
        return entrances;
    }

    public void setEntrances(List<Entrance> entrances) {
        this.entrances = entrances;
    }

    public int getVisitorNum() {
        return visitorNum;
    }

    public void setVisitorNum(int visitorNum) {
        this.visitorNum = visitorNum;
    }

    @Override
    public String toString() {
        // Inherited BaseResponse fields are serialized too; a null entrances list is omitted,
        // while visitorNum always appears, even when 0.
        return new GsonBuilder().create().toJson(this);
    }

}
