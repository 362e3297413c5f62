/*
 * Carries a harvest reply: the tree's new level and growth figures, a levelUp int, and the gold
 * gained together with the gold total. Fields are set and read directly with no checks.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

public class GameTreeHarvestReceive extends BaseReceive {
    private long treeId;
    private String name;
    /**
     * Kept as an int apart from level; nothing here derives it from a level change or checks it
     * against level.
     */
    private int levelUp;
    private int level;
    private int growth;
    private int levelGrowth;
    private int nextLevelGrowth;
    private int stage;
    private int nextStageGrowth;
    /**
     * goldIncrease and gold are stored separately and never reconciled here. With goldIncrease 30
     * and gold 130, a caller can infer a prior balance of 130 - 30 = 100, but this class does not
     * guarantee the two agree.
     */
    private int goldIncrease;
    private int gold;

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

    public void setLevelUp(int levelUp) {
        this.levelUp = levelUp;
    }

    public int getLevelUp() {
        return levelUp;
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

    public void setNextStageGrowth(int nextStageGrowth) {
        this.nextStageGrowth = nextStageGrowth;
    }

    public int getNextStageGrowth() {
        return nextStageGrowth;
    }

    public int getGoldIncrease() {
        return goldIncrease;
    }

    public void setGoldIncrease(int goldIncrease) {
        this.goldIncrease = goldIncrease;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
