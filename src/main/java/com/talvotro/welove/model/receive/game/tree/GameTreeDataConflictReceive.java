/*
 * Carries a tree-game reply that pairs before and after values for cards, gold, level, sunlight
 * days and decoration goods, with lover values for some of them. All are plain fields set one by
 * one, and nothing here derives one value from another or checks that an after value follows from
 * its before value. The class is Serializable, and status is an int that the TREE_STATUS constants
 * name.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

import java.io.Serializable;

public class GameTreeDataConflictReceive extends BaseReceive implements Serializable {

    /**
     * Named values for status are 0, 1 and 2, but setStatus accepts any int, so a value outside
     * these three is stored as is and callers must handle it.
     */
    public static final int TREE_STATUS_NO_SYNC = 0;
    public static final int TREE_STATUS_OK_DIALOG = 1;
    public static final int TREE_STATUS_KNOW_DIALOG = 2;
    /**
     * Fixed id for Java serialization: keeping it unchanged lets instances written before a field
     * change be read back, while changing it makes such reads fail with InvalidClassException.
     */
    private static final long serialVersionUID = 5213984511296589386L;
    /**
     * Before and after counts arrive as separate fields, so a caller that wants the change
     * subtracts them: beforeCardCount 5 and afterCardCount 3 give 3 - 5 = -2.
     */
    private int beforeCardCount;
    private int afterCardCount;
    /**
     * Lover counterparts exist only for card count and lasting days; gold, level and goods count
     * have no lover variant in this class.
     */
    private int beforeLoverCardCount;
    private int afterLoverCardCount;
    private int beforeGold;
    private int afterGold;
    /**
     * Only the after side of the tree id is kept; there is no beforeTreeId field.
     */
    private long afterTreeId;
    private int beforeLevel;
    private int afterLevel;
    //阳光
    private int beforeLastingDays;
    private int afterLastingDays;
    private int beforeLoverLastingDays;
    private int afterLoverLastingDays;
    //装饰
    private int beforeGoodsCount;
    private int afterGoodsCount;
    /**
     * Defaults to 0, equal to TREE_STATUS_NO_SYNC, when never set.
     */
    private int status;
    private int decoTreeGoodsId;

    public int getAfterCardCount() {
        return afterCardCount;
    }

    public void setAfterCardCount(int afterCardCount) {
        this.afterCardCount = afterCardCount;
    }

    public int getAfterGold() {
        return afterGold;
    }

    public void setAfterGold(int afterGold) {
        this.afterGold = afterGold;
    }

    public int getAfterGoodsCount() {
        return afterGoodsCount;
    }

    public void setAfterGoodsCount(int afterGoodsCount) {
        this.afterGoodsCount = afterGoodsCount;
    }

    public int getAfterLastingDays() {
        return afterLastingDays;
    }

    public void setAfterLastingDays(int afterLastingDays) {
        this.afterLastingDays = afterLastingDays;
    }

    public int getAfterLevel() {
        return afterLevel;
    }

    public void setAfterLevel(int afterLevel) {
        this.afterLevel = afterLevel;
    }

    public int getAfterLoverCardCount() {
        return afterLoverCardCount;
    }

    public void setAfterLoverCardCount(int afterLoverCardCount) {
        this.afterLoverCardCount = afterLoverCardCount;
    }

    public int getAfterLoverLastingDays() {
        return afterLoverLastingDays;
    }

    public void setAfterLoverLastingDays(int afterLoverLastingDays) {
        this.afterLoverLastingDays = afterLoverLastingDays;
    }

    public long getAfterTreeId() {
        return afterTreeId;
    }

    public void setAfterTreeId(long afterTreeId) {
        this.afterTreeId = afterTreeId;
    }

    public int getBeforeCardCount() {
        return beforeCardCount;
    }

    public void setBeforeCardCount(int beforeCardCount) {
        this.beforeCardCount = beforeCardCount;
    }

    public int getBeforeGold() {
        return beforeGold;
    }

    public void setBeforeGold(int beforeGold) {
        this.beforeGold = beforeGold;
    }

    public int getBeforeGoodsCount() {
        return beforeGoodsCount;
    }

    public void setBeforeGoodsCount(int beforeGoodsCount) {
        this.beforeGoodsCount = beforeGoodsCount;
    }

    public int getBeforeLastingDays() {
        return beforeLastingDays;
    }

    public void setBeforeLastingDays(int beforeLastingDays) {
        this.beforeLastingDays = beforeLastingDays;
    }

    public int getBeforeLevel() {
        return beforeLevel;
    }

    public void setBeforeLevel(int beforeLevel) {
        this.beforeLevel = beforeLevel;
    }

    public int getBeforeLoverCardCount() {
        return beforeLoverCardCount;
    }

    public void setBeforeLoverCardCount(int beforeLoverCardCount) {
        this.beforeLoverCardCount = beforeLoverCardCount;
    }

    public int getBeforeLoverLastingDays() {
        return beforeLoverLastingDays;
    }

    public void setBeforeLoverLastingDays(int beforeLoverLastingDays) {
        this.beforeLoverLastingDays = beforeLoverLastingDays;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDecoTreeGoodsId() {
        return decoTreeGoodsId;
    }

    public void setDecoTreeGoodsId(int decoTreeGoodsId) {
        this.decoTreeGoodsId = decoTreeGoodsId;
    }
}
