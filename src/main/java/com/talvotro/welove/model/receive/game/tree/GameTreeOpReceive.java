/*
 * Holds the result of an operation on a tree: its id and name, level and stage, growth totals and
 * increments, day counters and a card count. Each field is a plain private value with a matching
 * getter and setter and no checks. Every int reads 0, treeId reads 0 and name reads null until a
 * setter runs. No value is derived from another here, so keeping growth, levelGrowth and the
 * next-level and next-stage amounts consistent is up to whoever fills the object.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

public class GameTreeOpReceive extends BaseReceive {

    private long treeId;//树id
    private String name;//树的名字
    /**
     * This is an int, not a boolean, and the class gives no meaning to any particular value.
     */
    private int levelUp;//标识是否升级
    private int growthIncrease;//树的增长happy值
    private int extraGrowth;//额外增长的happy值
    private int level;//等级
    private int stage;//阶段
    private int growth;//树的实际happy值
    private int levelGrowth;//记录树的当前等级，增加了多少成长值
    private int nextLevelGrowth;//记录要升级，还需要多少成长值
    private int nextStageGrowth;//记录要升到下个stage，还需要多少成长值
    /**
     * completeToday, lastingDays, loverLastingDays and card have no bounds checks and read 0 until
     * set.
     */
    private int completeToday;
    private int lastingDays;
    private int loverLastingDays;
    private int card;

    /**
     * No accessor holds any logic: each setter stores its argument as given, including negative
     * values.
     */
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
}
