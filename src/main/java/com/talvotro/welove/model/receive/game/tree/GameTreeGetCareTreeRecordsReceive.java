/*
 * Carries a tree-care reply made of scalar counters for the tree, the user and the lover, plus two
 * RecordsItem lists, one per partner. Fields are set and read directly. The lists are stored and
 * returned by reference, so changing a returned list changes the one held here.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class GameTreeGetCareTreeRecordsReceive extends BaseReceive {
    private long treeId;
    private int lastingDays;
    private int loverLastingDays;
    /**
     * Only the lover side has lack-water and lack-sunlight values here; the user's own values are
     * not part of this reply.
     */
    private int loverLackWater;
    private int loverLackSunlight;
    private int cardBalance;
    /**
     * Either list is null until its setter runs, and callers must treat that apart from an empty
     * list.
     */
    private List<RecordsItem> records;
    private List<RecordsItem> loverRecords;
    private int curMonth;
    /**
     * lowPriceLeft and lowPriceTotal are independent ints and nothing keeps the first at or below
     * the second, so showing something like 2 of 5 needs both read together.
     */
    private int lowPriceLeft;
    private int lowPriceTotal;

    public long getTreeId() {
        return treeId;
    }

    public void setTreeId(long treeId) {
        this.treeId = treeId;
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

    public int getLoverLackWater() {
        return loverLackWater;
    }

    public void setLoverLackWater(int loverLackWater) {
        this.loverLackWater = loverLackWater;
    }

    public int getLoverLackSunlight() {
        return loverLackSunlight;
    }

    public void setLoverLackSunlight(int loverLackSunlight) {
        this.loverLackSunlight = loverLackSunlight;
    }

    public int getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(int cardBalance) {
        this.cardBalance = cardBalance;
    }

    public List<RecordsItem> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsItem> records) {
        this.records = records;
    }

    public List<RecordsItem> getLoverRecords() {
        return loverRecords;
    }

    public void setLoverRecords(List<RecordsItem> loverRecords) {
        this.loverRecords = loverRecords;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public void setCurMonth(int curMonth) {
        this.curMonth = curMonth;
    }

    public int getLowPriceLeft() {
        return lowPriceLeft;
    }

    public void setLowPriceLeft(int lowPriceLeft) {
        this.lowPriceLeft = lowPriceLeft;
    }

    public int getLowPriceTotal() {
        return lowPriceTotal;
    }

    public void setLowPriceTotal(int lowPriceTotal) {
        this.lowPriceTotal = lowPriceTotal;
    }
}
