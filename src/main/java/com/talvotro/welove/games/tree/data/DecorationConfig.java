/*
 * Plain holder filled by SectionParser from one decoration map; x and y are 0 when the map lacked
 * a number, and imageName may be null.
 */
package com.talvotro.welove.games.tree.data;

/**
 * 果树某一阶段上的一个装饰图：图集中的名字和在阶段图中的位置
 */
public class DecorationConfig {

    private String imageName;
    private float x;
    private float y;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
