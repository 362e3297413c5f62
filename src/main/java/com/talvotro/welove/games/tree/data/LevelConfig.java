/*
 * Mutable bean for one tree level's configuration. Every field is set and read through plain
 * accessors with no checks, so the values are exactly what the loader put in. sections holds
 * StageConfig objects of the kind SectionParser builds. The goods fields (goodsId, weight,
 * previewImg, thumbImg, category and season) stay 0 or null unless they are set.
 */
package com.talvotro.welove.games.tree.data;

import java.util.List;

/**
 * 果树的一个等级：经验范围、树名、各阶段（sections）；出售装饰的等级还带商品信息
 */
public class LevelConfig {

    private int level;
    /**
     * Nothing here ties minExp to maxExp; the range is whatever the loader set.
     */
    private int maxExp;
    private int minExp;
    private String treeName;
    // 升级时的说明文字
    private String description;
    private List<StageConfig> sections;
    private int goodsId;
    private int weight;
    private String previewImg;
    private String thumbImg;
    private int category;
    private int season;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMaxExp() {
        return maxExp;
    }

    public void setMaxExp(int maxExp) {
        this.maxExp = maxExp;
    }

    public int getMinExp() {
        return minExp;
    }

    public void setMinExp(int minExp) {
        this.minExp = minExp;
    }

    public String getTreeName() {
        return treeName;
    }

    public void setTreeName(String treeName) {
        this.treeName = treeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<StageConfig> getSections() {
        return sections;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getSections.
     */
    public void setSections(List<StageConfig> sections) {
        this.sections = sections;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }
}
