/*
 * CoordinatorLayout behavior that slides a FloatingActionButton below the screen when content
 * scrolls forward and back to place when it scrolls back. It accepts every vertical nested scroll
 * and animates on the consumed vertical distance. Listeners passed to setAnimatorListeners are
 * attached to each hide or show animation.
 */
package com.talvotro.welove.album;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talvotro.welove.tools.DensityUtil;

/**
 * 监听CoordinatorLayout, 让FloatingActionButton作动画
 */
public class FabAnimBehavior extends FloatingActionButton.Behavior {


    /**
     * This two-argument signature lets the behavior be created from a layout attribute; both
     * arguments are ignored.
     */
    public FabAnimBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        return shouldStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    public boolean shouldStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Vertical scrolls are always accepted; other axes are left to the base behavior.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dyConsumed hides the button, a negative one shows it, and zero changes
        // nothing. At a density of 3, a 168 px button with a 48 px margin moves by 168 + 48 + 171
        // = 387 px.
        if (dyConsumed > 0) {
            int bottomMargin = ((CoordinatorLayout.LayoutParams)child.getLayoutParams()).bottomMargin;
            int distance = child.getHeight() + bottomMargin + DensityUtil.dip2px(57f);
            child.animate().translationY(distance).setInterpolator(new LinearInterpolator()).setListener(hideListener).start();

        } else if (dyConsumed < 0){
            child.animate().translationY(0).setInterpolator(new LinearInterpolator()).setListener(showListener).start();
        }
    }

    /**
     * Both stay null until setAnimatorListeners is called, and a null listener simply leaves the
     * animation without callbacks.
     */
    private Animator.AnimatorListener hideListener;
    private Animator.AnimatorListener showListener;

    public void setAnimatorListeners (Animator.AnimatorListener hideListener, Animator.AnimatorListener showListener){
        this.hideListener = hideListener;
        this.showListener = showListener;
    }
}
