/*
 * An immutable name, value and color. PieChart uses the value for the arc angle (treating
 * negatives as zero) and the color for the stroke; the name plays no part in drawing.
 */
package com.talvotro.welove.views.chart.pie;

/**
 * 饼图的一块：名称、数值、颜色。
 */
public class PieSlice {
    private final String name;
    private final float value;
    private final int color;

    public PieSlice(String name, float value, int color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
