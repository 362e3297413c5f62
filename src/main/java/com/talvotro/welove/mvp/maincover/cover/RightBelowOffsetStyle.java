/*
 * Places a guide tip by writing margins relative to the highlighted rectangle. For example, with
 * the rectangle's right at 100, its bottom at 200, and offsets of 10 and 20, the left margin is
 * 110 and the top margin is 220.
 */
package com.talvotro.welove.mvp.maincover.cover;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * 引导提示放在高亮区域的右下方：左边对齐高亮区域的右边再移 offsetX，顶部在高亮区域下方再移 offsetY
 */
public class RightBelowOffsetStyle extends OnBaseCallback {

    private final float offsetX;
    private final float offsetY;

    public RightBelowOffsetStyle(float offsetX, float offsetY) {
        // offsetY is also passed to the base constructor.
        super(offsetY);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.right + offsetX;
        marginInfo.topMargin = rectF.bottom + offsetY;
    }
}
