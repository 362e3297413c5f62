/*
 * For each partner, moves a small white dot endlessly around a heart path while that partner is
 * marked asleep. setScreenWidth must run first: it builds both paths from a private HeartViewBg
 * and wraps them in PathMeasure objects, and the start methods do nothing until then. Each start
 * method creates one repeating, linear ValueAnimator whose value is a distance along the path. The
 * update listener turns that distance into coordinates in myPos or peerPos and redraws. Clearing a
 * sleep flag or detaching cancels the matching animator, and onDraw draws a dot only while both
 * the flag and its animator are set.
 */
package com.talvotro.welove.alarm;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 叠在 HeartViewBg 上的一层：睡着的一方有一个小点沿自己的小爱心走动（与 HeartViewBg 用同一套路径）
 */
public class HeartViewMove extends View {

    /** 小点走一圈的时间 */
    private static final long LAP_DURATION = 6000L;

    /**
     * Never drawn; it is used only to build paths with the same code as the background heart, so
     * the dots follow its curves.
     */
    private final HeartViewBg pathSource;
    private final Paint dotPaint = AvatarBitmapUtil.createDotPaint();
    private PathMeasure myPath;
    private PathMeasure peerPath;
    private boolean amSleeping;
    private boolean peerSleeping;
    private ValueAnimator myAnimator;
    private ValueAnimator peerAnimator;
    /**
     * Current dot coordinates, written by the animator listener and read by onDraw.
     */
    private final float[] myPos = {0f, 0f};
    private final float[] peerPos = {0f, 0f};

    public HeartViewMove(Context context) {
        this(context, null);
    }

    public HeartViewMove(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathSource = new HeartViewBg(context);
    }

    public void setScreenWidth(int width) {
        pathSource.setScreenWidth(width);
        // The two paths differ only in the second argument to buildHeartPath; neither is forced
        // closed.
        myPath = new PathMeasure(pathSource.buildHeartPath(0.8f, 0f), false);
        peerPath = new PathMeasure(pathSource.buildHeartPath(0.8f, 127f), false);
    }

    public void setAmISleep(boolean amISleep) {
        this.amSleeping = amISleep;
        // Passing true only stores the flag; a dot appears only after the matching start method
        // creates an animator.
        if (!amISleep) {
            stop(myAnimator);
            myAnimator = null;
        }
        invalidate();
    }

    public void setIsPeerSleep(boolean isSleep) {
        this.peerSleeping = isSleep;
        if (!isSleep) {
            stop(peerAnimator);
            peerAnimator = null;
        }
        invalidate();
    }

    public void startMyHeartMove() {
        // Ignored before setScreenWidth or while a dot is already moving, so repeated calls never
        // stack animators.
        if (myPath == null || myAnimator != null) {
            return;
        }
        amSleeping = true;
        myAnimator = startMove(myPath, myPos);
    }

    public void startPeerHeartMove() {
        if (peerPath == null || peerAnimator != null) {
            return;
        }
        peerSleeping = true;
        peerAnimator = startMove(peerPath, peerPos);
    }

    private ValueAnimator startMove(final PathMeasure pathMeasure, final float[] pos) {
        // The animated value runs from 0 to the path length. Example: a 600 px path over 6000 ms
        // moves the dot at a constant 100 px per second, because the interpolator is linear.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
        animator.setDuration(LAP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            // Only the position is needed, so no tangent array is passed; the coordinates land in
            // the shared array that onDraw reads.
            pathMeasure.getPosTan((Float) animation.getAnimatedValue(), pos, null);
            invalidate();
        });
        animator.start();
        return animator;
    }

    private void stop(ValueAnimator animator) {
        if (animator != null) {
            // After a cancel the last position stays in the array, but the callers clear the
            // field, so onDraw stops drawing that dot.
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each update listener calls invalidate on this view, so the infinite animators are
        // cancelled when it leaves the window.
        stop(myAnimator);
        stop(peerAnimator);
        myAnimator = null;
        peerAnimator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dot radius is 2.5dp, converted again on every draw.
        float radius = AvatarBitmapUtil.dpToPx(2.5f);
        if (amSleeping && myAnimator != null) {
            canvas.drawCircle(myPos[0], myPos[1], radius, dotPaint);
        }
        if (peerSleeping && peerAnimator != null) {
            canvas.drawCircle(peerPos[0], peerPos[1], radius, dotPaint);
        }
    }
}
