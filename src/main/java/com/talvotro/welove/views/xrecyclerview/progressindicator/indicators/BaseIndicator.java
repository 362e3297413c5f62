/*
 * Base for indicator drawings: holds the host view weakly, exposes its size and invalidation to
 * subclasses, and manages a lazily created animator list. The host calls initAnimation once, then
 * setAnimationStatus to run or pause, and destroy when the indicator is replaced.
 */
package com.talvotro.welove.views.xrecyclerview.progressindicator.indicators;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 加载指示器的一种画法：在宿主视图上绘制，并提供驱动它的动画。
 */
public abstract class BaseIndicator {

    /**
     * Weak, so an indicator whose animators are still referenced does not keep the view alive;
     * size reads then return 0.
     */
    private WeakReference<View> target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = new WeakReference<>(target);
    }

    public View getTarget() {
        return target == null ? null : target.get();
    }

    public int getWidth() {
        View view = getTarget();
        return view == null ? 0 : view.getWidth();
    }

    public int getHeight() {
        View view = getTarget();
        return view == null ? 0 : view.getHeight();
    }

    public void postInvalidate() {
        View view = getTarget();
        if (view != null) {
            view.postInvalidate();
        }
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /** 建立并启动动画。 */
    public abstract List<Animator> createAnimators();

    public void initAnimation() {
        if (animators == null) {
            animators = createAnimators();
        }
    }

    /** 启动或暂停已建立的动画。 */
    public void setAnimationStatus(boolean running) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            if (running) {
                // Never-started animators start, started but paused ones resume, and running ones
                // are left alone.
                if (!animator.isStarted()) {
                    animator.start();
                } else if (animator.isPaused()) {
                    animator.resume();
                }
            } else if (animator.isRunning()) {
                animator.pause();
            }
        }
    }

    public void destroy() {
        if (animators != null) {
            for (Animator animator : animators) {
                // Listeners are removed first so end() cannot fire their end callbacks; clearing
                // the list afterwards lets initAnimation build fresh animators.
                animator.removeAllListeners();
                animator.end();
            }
            animators = null;
        }
    }
}
