/*
 * Wraps one drawable in a single-layer LayerDrawable and restyles it on every state change. A dark
 * SRC_ATOP filter applies while the view is both enabled and pressed, and alpha drops to half
 * whenever state_enabled is missing. isStateful returning true is what makes views send state
 * changes here.
 */
package com.talvotro.welove.views.background;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * 给一张按钮背景加上按下与不可用的效果：按下时变暗，不可用时半透明。
 * 这样一张图就能当有状态的背景用。
 */
public class BackgroundDrawable extends LayerDrawable {

    private static final int PRESSED_MASK = Color.argb(0x40, 0, 0, 0);
    private static final int DISABLED_ALPHA = 0x80;

    public BackgroundDrawable(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    @Override
    protected boolean onStateChange(int[] states) {
        // A state set without state_enabled counts as disabled, so an empty array gives alpha 0x80
        // of 0xFF. Pressed without enabled gets no darkening.
        boolean enabled = false;
        boolean pressed = false;
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        // mutate comes before the filter and alpha changes so they stay on this drawable instead
        // of on constant state shared with other drawables loaded from the same resource.
        mutate();
        if (enabled && pressed) {
            // SRC_ATOP draws the black mask at alpha 0x40 (about 25%) only where the image already
            // has pixels, so transparent corners stay transparent.
            setColorFilter(PRESSED_MASK, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
        setAlpha(enabled ? 0xFF : DISABLED_ALPHA);
        invalidateSelf();
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
