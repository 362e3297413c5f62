/*
 * Holds the reply of missRestoreChance, whose one own field is read from paid_chance; toString
 * prints it as JSON along with fields inherited from BaseResponse.
 */
package com.talvotro.welove.rxapi.miss.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class MissYouRestoreChanceResult extends BaseResponse {

    // 付费可用次数
    @SerializedName("paid_chance")
    private int paidChance;


    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    public int getPaidChance() {
        return paidChance;
    }

    public void setPaidChance(int paidChance) {
        this.paidChance = paidChance;
    }
}
