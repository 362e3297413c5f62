/*
 * Mutable bean for one placement spot in the tree scene. Two constants name the pit ids for the
 * tree itself and for the background.
 */
package com.talvotro.welove.games.tree.model;

/**
 * 果树场景中可以摆放装饰的位置（坑位）：原点、图层顺序和说明
 */
public class TreePitInfo {

    /** 果树本身的坑位 */
    public static final int PIT_TREE = 1;
    /** 背景的坑位 */
    public static final int PIT_BACKGROUND = 2;

    private int pitId;
    /**
     * Origins are ints, whereas DecorationConfig positions are floats.
     */
    private int originX;
    private int originY;
    /**
     * Only stored here; nothing ties it to ActorLayerManager's layer numbers.
     */
    private int layerOrder;
    private String description;

    public int getPitId() {
        return pitId;
    }

    public void setPitId(int pitId) {
        this.pitId = pitId;
    }

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }

    public int getLayerOrder() {
        return layerOrder;
    }

    public void setLayerOrder(int layerOrder) {
        this.layerOrder = layerOrder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
