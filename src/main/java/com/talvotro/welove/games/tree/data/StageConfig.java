/*
 * Mutable bean produced by SectionParser. imageName may be null; width, height and growthValue are
 * 0 when the source lacked numbers. decorations is an empty list, not null, when the stage was
 * parsed.
 */
package com.talvotro.welove.games.tree.data;

import java.util.List;

/**
 * 果树某一等级中的一个阶段：阶段图（图集中的名字和尺寸）、到下一阶段需要的成长值和阶段上的装饰
 */
public class StageConfig {

    private String imageName;
    private float width;
    private float height;
    private int growthValue;
    private List<DecorationConfig> decorations;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public List<DecorationConfig> getDecorations() {
        return decorations;
    }

    /**
     * Stores the given list itself, so later edits to it appear here.
     */
    public void setDecorations(List<DecorationConfig> decorations) {
        this.decorations = decorations;
    }
}
