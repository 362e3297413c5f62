/*
 * Intercepts a mostly vertical, single-finger downward drag that the content can't scroll. While
 * dragging, it moves and shrinks every child and fades its own background in step with the drag.
 * On release, the last offsets in dragX and dragY decide whether to animate back to rest or
 * animate out and then call onFinished. onTouchEvent measures the drag from the down position
 * recorded in onInterceptTouchEvent.
 */
package com.talvotro.welove.views.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏看图的容器：向下拖动时内容跟手缩小、背景变淡；松手时拖得够远就收起
 * （有 zoomRect 时缩回缩略图的位置），并回调 onFinished，否则弹回原位。
 */
public class SlideDownDragView extends FrameLayout {

    public interface OnStatusChangeListener {
        void onFinished();
    }

    private static final float MIN_SCALE = 0.4f;

    private OnStatusChangeListener statusChangeListener;
    private Rect zoomRect;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Last drag offsets, kept for the release decision and as the starting point of the return
     * animation.
     */
    private float dragY;
    private float dragX;

    public SlideDownDragView(Context context) {
        this(context, null);
    }

    public SlideDownDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDownDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    /**
     * @param zoomRect 缩略图在屏幕上的位置，收起时内容缩回这里；null 时直接向下滑出
     */
    public void setZoomRect(Rect zoomRect) {
        this.zoomRect = zoomRect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // A new gesture never starts out dragging.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Gestures with two or more fingers are left to the content, for example for pinch
                // zoom.
                if (ev.getPointerCount() > 1) {
                    return false;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // The drag starts once the finger has moved down more than the touch slop and at
                // least twice as far as sideways. With slop 24 and dy 30, it starts at dx 10 but
                // not at dx 20.
                if (dy > touchSlop && dy > Math.abs(dx) * 2 && !canContentScrollUp(this)) {
                    dragging = true;
                    // Returning true sends the rest of the gesture to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view when no child
            // takes it.
            return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragX = event.getRawX() - downX;
                // The vertical offset is clamped at 0 so the content never moves above its resting
                // place. The horizontal offset follows the finger freely.
                dragY = Math.max(0, event.getRawY() - downY);
                applyDrag(dragX, dragY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The release threshold is a sixth of the height, for example 333 px for a 2000 px
                // view.
                if (dragY > getHeight() / 6f) {
                    animateOut();
                } else {
                    animateBack();
                }
                return true;
            default:
                return true;
        }
    }

    private void applyDrag(float x, float y) {
        // Progress runs from 0 to 1 over the view's height. With height 2000 and y 500 it is 0.25,
        // giving scale 1 - 0.25*0.6 = 0.85 and background alpha 0.75.
        float progress = getHeight() > 0 ? Math.min(1f, y / getHeight()) : 0;
        float scale = 1f - progress * (1f - MIN_SCALE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(x);
            child.setTranslationY(y);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        setBackgroundAlpha(1f - progress);
    }

    private void setBackgroundAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            // mutate keeps the alpha change from reaching other users of the same drawable. Alpha
            // is clamped to 0..1 before being scaled to 0..255.
            background.mutate().setAlpha((int) (255 * Math.max(0, Math.min(1, alpha))));
        }
    }

    private void animateBack() {
        final float startX = dragX;
        final float startY = dragY;
        // Running the factor from 1 to 0 plays the drag back in reverse, so scale and background
        // alpha return along with the position.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            applyDrag(startX * f, startY * f);
        });
        animator.start();
    }

    private void animateOut() {
        // With no child, or no size to compute targets from, it finishes at once.
        if (getChildCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            finished();
            return;
        }
        // The first child's state stands for all children, since the drag keeps them all the same.
        View child = getChildAt(0);
        final float startX = child.getTranslationX();
        final float startY = child.getTranslationY();
        final float startScale = child.getScaleX();
        final float endScale;
        final float endX;
        final float endY;
        if (zoomRect != null && zoomRect.width() > 0) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Shrinks to the thumbnail's width but never grows: a 270 px thumbnail in a 1080 px
            // view gives 0.25.
            endScale = Math.min(startScale, zoomRect.width() / (float) getWidth());
            // Scaling pivots on the view's centre by default, so this translation puts the child's
            // centre on the thumbnail's centre. With thumbnail centre x 300, the view at x 0 and
            // width 1080, it is -240.
            endX = zoomRect.centerX() - location[0] - getWidth() / 2f;
            endY = zoomRect.centerY() - location[1] - getHeight() / 2f;
        } else {
            endScale = startScale;
            endX = startX;
            // With no thumbnail, the content slides down one full height and keeps its current
            // scale.
            endY = getHeight();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                c.setTranslationX(startX + (endX - startX) * f);
                c.setTranslationY(startY + (endY - startY) * f);
                c.setScaleX(startScale + (endScale - startScale) * f);
                c.setScaleY(startScale + (endScale - startScale) * f);
            }
            // Fades from the alpha at release time (1 minus the dragged fraction) down to 0.
            setBackgroundAlpha((1f - f) * (1f - Math.min(1f, startY / getHeight())));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onFinished is called only after the animation ends.
                finished();
            }
        });
        animator.start();
    }

    private void finished() {
        if (statusChangeListener != null) {
            statusChangeListener.onFinished();
        }
    }

    /** 内容（任一层子视图）还能向上滚时，向下拖应交给它滚动。 */
    private static boolean canContentScrollUp(View view) {
        // Checks the view itself, then every visible descendant. If any of them can still scroll
        // up, the downward swipe belongs to it.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canContentScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
