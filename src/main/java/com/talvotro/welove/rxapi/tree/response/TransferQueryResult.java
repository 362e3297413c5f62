/*
 * Response body for the tree-transfer query call. It holds two parallel groups of five int stats,
 * one prefixed web and one prefixed sweet. Gson sets the fields from the response JSON, and any
 * field the reply leaves out stays 0. The sweet group declares the level first, while the web
 * group declares the card count first, but nothing here depends on field order.
 */
package com.talvotro.welove.rxapi.tree.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class TransferQueryResult extends BaseResponse {
    // Web大树信息
    private int webCardCount;
    private int webLastingDays;
    private int webTreeLevel;
    private int webGold;
    private int webGoodsCount;

    //甜蜜大树信息
    private int sweetTreeLevel;
    private int sweetCardCount;
    private int sweetLastingDays;
    private int sweetGold;
    private int sweetGoodsCount;

    /**
     * The accessors below only read and write fields, with no range checks, so negative or zero
     * values pass through unchanged.
     */
    public int getWebCardCount() {
        return webCardCount;
    }

    public void setWebCardCount(int webCardCount) {
        this.webCardCount = webCardCount;
    }

    public int getWebLastingDays() {
        return webLastingDays;
    }

    public void setWebLastingDays(int webLastingDays) {
        this.webLastingDays = webLastingDays;
    }

    public int getWebTreeLevel() {
        return webTreeLevel;
    }

    public void setWebTreeLevel(int webTreeLevel) {
        this.webTreeLevel = webTreeLevel;
    }

    public int getWebGold() {
        return webGold;
    }

    public void setWebGold(int webGold) {
        this.webGold = webGold;
    }

    public int getWebGoodsCount() {
        return webGoodsCount;
    }

    public void setWebGoodsCount(int webGoodsCount) {
        this.webGoodsCount = webGoodsCount;
    }

    public int getSweetTreeLevel() {
        return sweetTreeLevel;
    }

    public void setSweetTreeLevel(int sweetTreeLevel) {
        this.sweetTreeLevel = sweetTreeLevel;
    }

    public int getSweetCardCount() {
        return sweetCardCount;
    }

    public void setSweetCardCount(int sweetCardCount) {
        this.sweetCardCount = sweetCardCount;
    }

    public int getSweetLastingDays() {
        return sweetLastingDays;
    }

    public void setSweetLastingDays(int sweetLastingDays) {
        this.sweetLastingDays = sweetLastingDays;
    }

    public int getSweetGold() {
        return sweetGold;
    }

    public void setSweetGold(int sweetGold) {
        this.sweetGold = sweetGold;
    }

    public int getSweetGoodsCount() {
        return sweetGoodsCount;
    }

    public void setSweetGoodsCount(int sweetGoodsCount) {
        this.sweetGoodsCount = sweetGoodsCount;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
