// Replacement for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator, not served by the
// registry). A drawable of the given height along the bottom of the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableBar implements ScrollBar {

    protected final Drawable drawable;
    protected final int height;

    public DrawableBar(Context context, Drawable drawable, int height) {
        this.drawable = drawable;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, Rect tabBounds) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(tabBounds.left, tabBounds.bottom - height, tabBounds.right, tabBounds.bottom);
        drawable.draw(canvas);
    }
}
