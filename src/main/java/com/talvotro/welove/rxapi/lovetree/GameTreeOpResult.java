/*
 * Carries the server's reply to a tree operation: the tree's identity, its growth and level
 * progress, stage thresholds and a few counters. It has plain getters and setters and a toString
 * built on Gson.
 */
package com.talvotro.welove.rxapi.lovetree;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class GameTreeOpResult extends BaseResponse {

    private long treeId;
    /**
     * Stays null when the parsed data lacks it, and Gson's default settings then leave it out of
     * the toString output.
     */
    private String name;
    /**
     * int fields keep 0 when their key is missing, so a zero here cannot be told apart from an
     * absent value.
     */
    private int growth;
    private int growthIncrease;
    private int extraGrowth;
    private int level;
    private int levelGrowth;
    private int nextLevelGrowth;
    private int stage;
    private int nextStageGrowth;
    /**
     * levelUp, completeToday and card are plain ints; this class gives their values no meaning and
     * does no range checks.
     */
    private int levelUp;
    private int card;
    private int completeToday;
    private int lastingDays;
    private int loverLastingDays;

    public int getNextStageGrowth() {
        return nextStageGrowth;
    }

    public void setNextStageGrowth(int nextStageGrowth) {
        this.nextStageGrowth = nextStageGrowth;
    }

    public void setTreeId(long treeId) {
        this.treeId = treeId;
    }

    public long getTreeId() {
        return treeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getLevelUp() {
        return levelUp;
    }

    public void setLevelUp(int levelUp) {
        this.levelUp = levelUp;
    }

    public void setGrowthIncrease(int growthIncrease) {
        this.growthIncrease = growthIncrease;
    }

    public int getGrowthIncrease() {
        return growthIncrease;
    }

    public void setExtraGrowth(int extraGrowth) {
        this.extraGrowth = extraGrowth;
    }

    public int getExtraGrowth() {
        return extraGrowth;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public int getGrowth() {
        return growth;
    }

    public void setLevelGrowth(int levelGrowth) {
        this.levelGrowth = levelGrowth;
    }

    public int getLevelGrowth() {
        return levelGrowth;
    }

    public void setNextLevelGrowth(int nextLevelGrowth) {
        this.nextLevelGrowth = nextLevelGrowth;
    }

    public int getNextLevelGrowth() {
        return nextLevelGrowth;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }

    public int getCompleteToday() {
        return completeToday;
    }

    public void setCompleteToday(int completeToday) {
        this.completeToday = completeToday;
    }

    public int getLastingDays() {
        return lastingDays;
    }

    public void setLastingDays(int lastingDays) {
        this.lastingDays = lastingDays;
    }

    public int getLoverLastingDays() {
        return loverLastingDays;
    }

    public void setLoverLastingDays(int loverLastingDays) {
        this.loverLastingDays = loverLastingDays;
    }

    public int getCard() {
        return card;
    }

    public void setCard(int card) {
        this.card = card;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call, and non-transient fields inherited from BaseResponse
        // are serialized alongside these ones.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
