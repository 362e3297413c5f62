/*
 * Holds the same tree-info fields as GameTreeGetInfoReceive but extends BaseResponse instead of
 * BaseReceive and has no data-transfer field. Fields are set and read directly with no checks, and
 * the list is held by reference. toString turns the whole object into JSON through Gson.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

public class GameTreeGetInfoResult extends BaseResponse {
    private long treeId;
    private String name;
    /**
     * The growth and stage figures are stored as given, with no ordering among them enforced.
     */
    private int level;
    private int growth;
    private int levelGrowth;
    private int nextLevelGrowth;
    private int stage;
    private int nextStageGrowth;
    private int lackWater;
    private int lackSunlight;
    private int newOpRecord; // 是否有新的关心树或树龄的纪录要看；0=没有，1=有
    private int gold;
    private int version;
    /**
     * Count stored as given; the setter also accepts negative values.
     */
    private int videoAdLeft;
    /**
     * Configuration text, size and hash arrive as separate fields and are not checked against one
     * another in this class.
     */
    private String treeResCfg;
    private int treeResCfgSize;
    private String treeResCfgMd5;
    /**
     * One String even if it holds several locations; this class does no splitting.
     */
    private String treeResCfgBackupUrls;
    private String popUpNote; // 弹窗提醒，用以提示升级
    /**
     * The byte total is an int, so it cannot exceed Integer.MAX_VALUE bytes.
     */
    private int dataBytes; // 游戏场景资源的字节总数
    private String downloadingNotes; // 资源下载中场景提示语
    // 装饰品
    private List<GoodsItem> decoration;
    //是否完成新手指引(1完成,0未完成)
    private int guided;

    //肥料结束日期
    private String fertilizerEndDate;
    //伴侣是否购买肥料过(1买过,0没买过)
    private int loverBuyFertiFlag;
    //伴侣最近一次购买时间
    private String loverLastBuyFertiTime;

    public long getTreeId() {
        return treeId;
    }

    public void setTreeId(long treeId) {
        this.treeId = treeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public int getLevelGrowth() {
        return levelGrowth;
    }

    public void setLevelGrowth(int levelGrowth) {
        this.levelGrowth = levelGrowth;
    }

    public int getNextLevelGrowth() {
        return nextLevelGrowth;
    }

    public void setNextLevelGrowth(int nextLevelGrowth) {
        this.nextLevelGrowth = nextLevelGrowth;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getNextStageGrowth() {
        return nextStageGrowth;
    }

    public void setNextStageGrowth(int nextStageGrowth) {
        this.nextStageGrowth = nextStageGrowth;
    }

    public int getLackWater() {
        return lackWater;
    }

    public void setLackWater(int lackWater) {
        this.lackWater = lackWater;
    }

    public int getLackSunlight() {
        return lackSunlight;
    }

    public void setLackSunlight(int lackSunlight) {
        this.lackSunlight = lackSunlight;
    }

    public int getNewOpRecord() {
        return newOpRecord;
    }

    public void setNewOpRecord(int newOpRecord) {
        this.newOpRecord = newOpRecord;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTreeResCfg() {
        return treeResCfg;
    }

    public void setTreeResCfg(String treeResCfg) {
        this.treeResCfg = treeResCfg;
    }

    public int getTreeResCfgSize() {
        return treeResCfgSize;
    }

    public void setTreeResCfgSize(int treeResCfgSize) {
        this.treeResCfgSize = treeResCfgSize;
    }

    public String getTreeResCfgMd5() {
        return treeResCfgMd5;
    }

    public void setTreeResCfgMd5(String treeResCfgMd5) {
        this.treeResCfgMd5 = treeResCfgMd5;
    }

    public String getTreeResCfgBackupUrls() {
        return treeResCfgBackupUrls;
    }

    public void setTreeResCfgBackupUrls(String treeResCfgBackupUrls) {
        this.treeResCfgBackupUrls = treeResCfgBackupUrls;
    }

    public String getPopUpNote() {
        return popUpNote;
    }

    public void setPopUpNote(String popUpNote) {
        this.popUpNote = popUpNote;
    }

    public int getDataBytes() {
        return dataBytes;
    }

    public void setDataBytes(int dataBytes) {
        this.dataBytes = dataBytes;
    }

    public String getDownloadingNotes() {
        return downloadingNotes;
    }

    public void setDownloadingNotes(String downloadingNotes) {
        this.downloadingNotes = downloadingNotes;
    }

    /**
     * Returns the list held here, or null when unset; changes made through it also show in
     * toString output.
     */
    public List<GoodsItem> getDecoration() {
        return decoration;
    }

    public void setDecoration(List<GoodsItem> decoration) {
        this.decoration = decoration;
    }

    public int getGuided() {
        return guided;
    }

    /**
     * An unset guided field reads as 0, which the field note marks as not finished.
     */
    public void setGuided(int guided) {
        this.guided = guided;
    }

    /**
     * The date is kept as the raw String, with no parsing here.
     */
    public String getFertilizerEndDate() {
        return fertilizerEndDate;
    }

    public void setFertilizerEndDate(String fertilizerEndDate) {
        this.fertilizerEndDate = fertilizerEndDate;
    }

    public int getLoverBuyFertiFlag() {
        return loverBuyFertiFlag;
    }

    /**
     * Same 1/0 flag as the field note; other ints are stored unchecked.
     */
    public void setLoverBuyFertiFlag(int loverBuyFertiFlag) {
        this.loverBuyFertiFlag = loverBuyFertiFlag;
    }

    /**
     * The time is kept as the raw String, like fertilizerEndDate.
     */
    public String getLoverLastBuyFertiTime() {
        return loverLastBuyFertiTime;
    }

    public void setLoverLastBuyFertiTime(String loverLastBuyFertiTime) {
        this.loverLastBuyFertiTime = loverLastBuyFertiTime;
    }

    public int getVideoAdLeft() {
        return videoAdLeft;
    }

    public void setVideoAdLeft(int videoAdLeft) {
        this.videoAdLeft = videoAdLeft;
    }

    /**
     * Builds a fresh Gson with default settings on each call and serializes every non-static,
     * non-transient field, including those inherited from BaseResponse. Default Gson leaves out
     * null fields and writes ints even when they are 0, so with only treeId 7 set the output shows
     * treeId 7, zeros for the other ints and no name key. Building a new Gson on every call adds
     * work each time the object is printed.
     */
    @Override
    public String toString() {
        return (new GsonBuilder()).create().toJson(this);
    }
}
