/*
 * Keeps the parent's five-bar drawing and shared scales array but staggers the start delays
 * symmetrically. The middle bar moves first and the outer pairs follow, so the dip spreads from
 * the center outward.
 */
package com.talvotro.welove.views.xrecyclerview.progressindicator.indicators;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度指示器：缩放竖条，波浪形的间隔延迟
 */
public class ScaleBarWaveIndicator extends ScaleBarIndicator {
    @Override
    public List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        // Bar 2 starts at 0 ms, bars 1 and 3 at 200 ms, and bars 0 and 4 at 400 ms. That gives a
        // mirror-image wave.
        long[] delays = new long[]{
                400L, 200L, 0L, 200L, 400L
        };
        for (int i=0; i<5; i++) {
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.0f, 0.4f, 1.0f);
            scaleAnim.setDuration(1000L);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            final int index = i;
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // This writes into the inherited scales array, which the parent's draw reads
                    // by the same index.
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }

        return animators;
    }
}
