/*
 * Custom view that delegates drawing to a BaseIndicator and ties that indicator's animators to its
 * own visibility and window attachment. setIndicatorId swaps the indicator, onDraw hands the
 * shared paint to it, and attach, detach and setVisibility start or pause the animation so it runs
 * only while the view can be seen.
 */
package com.talvotro.welove.views.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.views.xrecyclerview.progressindicator.indicators.BaseIndicator;
import com.talvotro.welove.views.xrecyclerview.progressindicator.indicators.ScaleBarIndicator;
import com.talvotro.welove.views.xrecyclerview.progressindicator.indicators.ScaleBarWaveIndicator;

/**
 * 加载动画视图：按 id 选一种指示器画法，显示时播放动画，隐藏或离开窗口时停下。
 */
public class AVLoadingIndicatorView extends View {

    /** 缩放竖条 */
    public static final int SCALE_BAR = 7;
    /** 缩放竖条，波浪形延迟 */
    public static final int SCALE_BAR_WAVE = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseIndicator indicator;
    /**
     * True once the current indicator's animators were created; reset whenever the indicator is
     * replaced.
     */
    private boolean hasAnimation;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#B0B0B0"));
        paint.setStyle(Paint.Style.FILL);
        // Runs while the view is not yet attached, so no animation starts here; onAttachedToWindow
        // starts it later.
        setIndicatorId(SCALE_BAR);
    }

    public void setIndicatorId(int indicatorId) {
        if (indicator != null) {
            // Ends and drops the old indicator's animators so they stop invalidating this view.
            indicator.destroy();
        }
        // Any id other than SCALE_BAR_WAVE, unknown ones included, falls back to
        // ScaleBarIndicator.
        indicator = indicatorId == SCALE_BAR_WAVE ? new ScaleBarWaveIndicator() : new ScaleBarIndicator();
        indicator.setTarget(this);
        hasAnimation = false;
        // Starts right away only if the view is already showing; otherwise attachment or a
        // visibility change starts it.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            startAnimation();
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        // 30 dp is the preferred size; resolveSize keeps an exact spec and caps the size by an
        // AT_MOST limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas, paint);
    }

    private void startAnimation() {
        // Animators are created once per indicator; later calls only start or resume them.
        if (!hasAnimation) {
            hasAnimation = true;
            indicator.initAnimation();
        }
        indicator.setAnimationStatus(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing rather than ending lets a reattached view resume where it stopped.
        indicator.setAnimationStatus(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (isAttachedToWindow()) {
                startAnimation();
            }
        } else {
            indicator.setAnimationStatus(false);
        }
    }
}
