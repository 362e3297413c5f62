/*
 * Carries the full tree state from the server: growth and level progress, care needs, gold, and
 * the tree resource package description used to fetch and check it. It also holds decoration
 * items, guide and fertilizer status, and the remaining video ad count. Each field has a plain
 * getter and setter, and toString dumps everything as JSON through a fresh Gson instance.
 */
package com.talvotro.welove.rxapi.lovetree;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.model.receive.game.tree.GoodsItem;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

public class TreeGetInfoResult extends BaseResponse{

    private long treeId;
    private String name;
    /**
     * Primitive fields hold 0 when their key is absent.
     */
    private int growth;
    private int level;
    private int levelGrowth;
    private int nextLevelGrowth;
    private int stage;
    private int nextStageGrowth;
    /**
     * Like the other flags here it is an int, not a boolean, so callers compare it against values
     * rather than test it directly. A missing lackWater reads the same as an explicit 0.
     */
    private int lackWater;//是否缺水
    private int lackSunlight;//是否缺阳光
    private int newOpRecord;//动态是否有新记录; 0:否; 1:是
    private int gold; //金币数;
    private int version;//树资源(orders)版本号;
    /**
     * Strings stay null when absent, and Gson's defaults then omit them from toString.
     */
    private String treeResCfg;//树资源结构配置(orders)
    /**
     * Being an int, the size cannot represent a package larger than 2,147,483,647 bytes.
     */
    private int treeResCfgSize;//树资源总大小,单位:Byte
    private String treeResCfgMd5;//树资源的md5校验码
    /**
     * Held as a single String, not a collection; this class does not fix how separate addresses
     * are delimited inside it.
     */
    private String treeResCfgBackupUrls;//树资源下载地址列表
    private String popUpNote;//信件弹窗
    private int dataBytes;//训话流量数据
    private String downloadingNotes;//下载提示副本
    /**
     * Null rather than an empty list when the key is missing. The getter returns the stored list
     * itself, so changes made through it alter this object.
     */
    private List<GoodsItem> decoration;//树装扮数据
    private int guided;//新手引导
    /**
     * Kept as raw text; this class does no date parsing or checking.
     */
    private String fertilizerEndDate;//四叶草卡片过期时间
    private int loverBuyFertiFlag;//0：没有购买；>=1:已购买
    /**
     * Raw text, like fertilizerEndDate, with no parsing here.
     */
    private String loverLastBuyFertiTime;
    private int videoAdLeft;//看视频广告剩余次数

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

    public List<GoodsItem> getDecoration() {
        return decoration;
    }

    public void setDecoration(List<GoodsItem> decoration) {
        this.decoration = decoration;
    }

    public int getGuided() {
        return guided;
    }

    public void setGuided(int guided) {
        this.guided = guided;
    }

    public String getFertilizerEndDate() {
        return fertilizerEndDate;
    }

    public void setFertilizerEndDate(String fertilizerEndDate) {
        this.fertilizerEndDate = fertilizerEndDate;
    }

    public int getLoverBuyFertiFlag() {
        return loverBuyFertiFlag;
    }

    public void setLoverBuyFertiFlag(int loverBuyFertiFlag) {
        this.loverBuyFertiFlag = loverBuyFertiFlag;
    }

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

    @Override
    public String toString() {
        // Serializes this object together with any non-transient fields inherited from
        // BaseResponse. Gson's reflection nests the decoration items as JSON objects.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

}
