/*
 * Watches each global layout of the window and works out whether the soft keyboard is open, and
 * how tall it is, from how far the visible frame falls short of the root view's height. It reports
 * changes to subclasses. A height change goes to onSoftKeyboardHeightChanged before OnSoftPop, so
 * a subclass already has the new height when it handles the pop. OnSoftPop and OnSoftClose also
 * pass mMaxParentHeight to the registered listener.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;

/**
 * 会跟随软键盘的输入栏底座：监听窗口可见区域的变化判断软键盘弹出 / 收起与高度，
 * 交给子类（OnSoftPop、OnSoftClose、onSoftKeyboardHeightChanged），以便表情面板与键盘同高。
 */
public abstract class AutoHeightLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnMaxParentHeightChangeListener {
        void onMaxParentHeightChange(int height);
    }

    /** 首次测得的高度，作为父布局的最大高度 */
    protected int mMaxParentHeight;
    /** 最近一次测得的软键盘高度（还没测到时为默认面板高度） */
    public int mSoftKeyboardHeight;
    private boolean softKeyboardPop;
    /**
     * Starts at 0, so the first keyboard detected always counts as a height change.
     */
    private int lastKeyboardHeight;
    private OnMaxParentHeightChangeListener maxParentHeightChangeListener;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSoftKeyboardHeight = EmoticonsKeyboardUtils.getDefKeyboardHeight(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while the view is attached and removed on detach, so no
        // callbacks reach a detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getHeight();
        // A root height of 0 means the window hasn't been laid out yet, so there is nothing useful
        // to measure.
        if (getContext() instanceof Activity && screenHeight == 0) {
            return;
        }
        // Example: a root of 2000 px with a visible bottom of 1200 px gives 800 px, above the 400
        // px threshold, so the keyboard counts as open. A 120 px navigation bar does not.
        int keyboardHeight = screenHeight - visible.bottom;
        // 少于屏幕的 1/5 视为导航栏等，不是软键盘
        boolean pop = keyboardHeight > screenHeight / 5;
        if (pop) {
            // Fires on every height change while the keyboard is open, not only on the first pop.
            if (keyboardHeight != lastKeyboardHeight) {
                lastKeyboardHeight = keyboardHeight;
                mSoftKeyboardHeight = keyboardHeight;
                onSoftKeyboardHeightChanged(keyboardHeight);
            }
            if (!softKeyboardPop) {
                softKeyboardPop = true;
                OnSoftPop(keyboardHeight);
            }
        } else if (softKeyboardPop) {
            softKeyboardPop = false;
            OnSoftClose();
        }
    }

    public boolean isSoftKeyboardPop() {
        return softKeyboardPop;
    }

    /** 软键盘弹出。 */
    public void OnSoftPop(int keyboardHeight) {
        notifyMaxParentHeight();
    }

    /** 软键盘收起。 */
    public void OnSoftClose() {
        notifyMaxParentHeight();
    }

    /** 测得（或改变了）软键盘的高度。 */
    public abstract void onSoftKeyboardHeightChanged(int height);

    public void setOnMaxParentHeightChangeListener(OnMaxParentHeightChangeListener listener) {
        this.maxParentHeightChangeListener = listener;
    }

    private void notifyMaxParentHeight() {
        if (maxParentHeightChangeListener != null) {
            maxParentHeightChangeListener.onMaxParentHeightChange(mMaxParentHeight);
        }
    }
}
