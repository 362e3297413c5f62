/*
 * Mutable bean describing one accessory. It holds its identity and price, display strings and
 * images, placement (defaultPitId and the availablePitId list), and the same StageConfig sections
 * that a LevelConfig carries. Every accessor stores or returns the value as it is, with no
 * validation or copying. Two holders of one object therefore see each other's changes, unset
 * numbers read as 0, and unset strings and lists read as null.
 */
package com.talvotro.welove.games.tree.model;

import com.talvotro.welove.games.tree.data.StageConfig;

/**
 * 果树的一件装饰（魔法屋商品）：由 TreeAccessoryManager 从资源配置解析
 */
public class TreeAccessoryInfo {

    private int level;
    private int accId;
    private String accName;
    /**
     * An int, so prices are whole numbers; nothing checks that a price is non-negative.
     */
    private int price;
    private String content;
    private String thumbImg;
    private String prefix;
    private int count;
    private int animationType;
    private int weight;
    /**
     * Kept as int rather than boolean; no range is enforced, so any value the loader gives is
     * stored.
     */
    private int hasNew;
    private String previewImg;
    /**
     * Nothing here checks that defaultPitId appears in availablePitId.
     */
    private int defaultPitId;
    /**
     * Elements are boxed Integers, so compare them with equals or after unboxing; == compares
     * references.
     */
    private java.util.List<Integer> availablePitId;
    /**
     * Stored as a plain string; nothing here links it to an ActivityInfo.
     */
    private String activity;
    /**
     * Int flags like hasNew; any stored value is kept as given.
     */
    private int offShelf;
    private int season;
    private int nocloud;
    private String shareText;
    private int category;
    /**
     * Shares the StageConfig form that SectionParser produces for level sections.
     */
    private java.util.List<StageConfig> sections;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAccId() {
        return accId;
    }

    public void setAccId(int accId) {
        this.accId = accId;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public int getDefaultPitId() {
        return defaultPitId;
    }

    public void setDefaultPitId(int defaultPitId) {
        this.defaultPitId = defaultPitId;
    }

    public java.util.List<Integer> getAvailablePitId() {
        return availablePitId;
    }

    /**
     * Stores the caller's list reference, so later edits to it show through getAvailablePitId.
     */
    public void setAvailablePitId(java.util.List<Integer> availablePitId) {
        this.availablePitId = availablePitId;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getOffShelf() {
        return offShelf;
    }

    public void setOffShelf(int offShelf) {
        this.offShelf = offShelf;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getNocloud() {
        return nocloud;
    }

    public void setNocloud(int nocloud) {
        this.nocloud = nocloud;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public java.util.List<StageConfig> getSections() {
        return sections;
    }

    /**
     * Stores the caller's list itself; edits made to it later appear in getSections.
     */
    public void setSections(java.util.List<StageConfig> sections) {
        this.sections = sections;
    }
}
