/*
 * Draws five vertical rounded bars across the view and animates each one's vertical scale between
 * full and 40% height. createAnimators starts one repeating ValueAnimator per bar. Each animator
 * writes its current value into the shared scales array and calls postInvalidate. draw reads that
 * array on every pass and scales each bar about its vertical center. A bar stays at full height
 * until its animator's start delay has passed.
 */
package com.talvotro.welove.views.xrecyclerview.progressindicator.indicators;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度指示器：缩放竖条
 */
public class ScaleBarIndicator extends BaseIndicator {

    /**
     * One vertical scale factor per bar, in the same index order as the loop in draw. Animator
     * listeners write it and draw reads it. It starts at 1 so every bar is drawn full height
     * before animation begins.
     */
    float[] scales = new float[]{
            1.0f, 1.0f, 1.0f, 1.0f, 1.0f
    };

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 11 equal slots. Bar i spans slots 2i+1 to 2i+2, so bars and gaps
        // alternate with a gap at each edge. For example, with width 110 the slot is 10, bar 0
        // covers x 10 to 20 and bar 4 covers x 90 to 100.
        float translateXSpace    = getWidth() / 11;
        float translateY        = getHeight() / 2;
        float rectWidth            = translateXSpace;
        // This is half the bar height, so an unscaled bar is 2/2.5 = 80% of the view height,
        // centered on translateY.
        float height            = getHeight() / 2.5f;
        for (int i = 0; i < 5; i++) {
            canvas.save();
            float translateX = (i * 2 + 2) * translateXSpace;
            canvas.translate(translateX - rectWidth / 2, translateY);
            // Scaling after the translate shrinks the bar around its own center line instead of
            // around the top of the canvas.
            canvas.scale(1, scales[i]);
            RectF rectF = new RectF(-rectWidth / 2, -height, rectWidth / 2, height);
            canvas.drawRoundRect(rectF, 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        long[] delays = new long[]{
                100L, 200L, 300L, 400L, 500L
        };
        for (int i=0; i<5; i++) {
            // Each bar goes 1.0 to 0.4 and back to 1.0 in 1000 ms, repeating forever. The 100 ms
            // step between delays makes the dip run from left to right.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.0f, 0.4f, 1.0f);
            scaleAnim.setDuration(1000L);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            final int index = i;
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The stored value is picked up by the next draw, which postInvalidate
                    // requests.
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            // The animators are started here, so the returned list is already running.
            scaleAnim.start();
            animators.add(scaleAnim);
        }

        return animators;
    }
}
