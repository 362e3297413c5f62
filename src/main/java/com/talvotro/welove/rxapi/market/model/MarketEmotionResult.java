/*
 * Holds the parsed emotion-market response. Gson fills the emotions list from the JSON key
 * "emotions", next to whatever fields BaseResponse carries.
 */
package com.talvotro.welove.rxapi.market.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

public class MarketEmotionResult extends BaseResponse {

    @SerializedName("emotions")
    private List<EmotionPreview> emotions;

    public List<EmotionPreview> getEmotions() {
        return emotions;
    }

    public void setEmotions(List<EmotionPreview> emotions) {
        this.emotions = emotions;
    }

    @Override
    public String toString() {
        // Serializes the whole object as JSON, inherited BaseResponse fields included. With
        // default Gson settings, a null emotions list is left out rather than written as null.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
