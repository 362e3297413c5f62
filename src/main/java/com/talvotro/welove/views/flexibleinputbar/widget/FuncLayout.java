/*
 * Holds panels keyed by an int, shows at most one at a time and sizes the whole area to the stored
 * keyboard height. currentFuncKey records which panel is showing. setVisibility(boolean) resizes
 * the area and tells every OnFuncKeyBoardListener, while onFuncChangeListener is told which panel
 * was chosen. toggleFuncView ties this to opening or closing the soft keyboard.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入栏下方的功能面板区：按 key 放入若干面板（表情、更多、变声……），同一时间只显示一个，
 * 高度与软键盘一致。显示面板时收起软键盘，再点同一个 key 则换回软键盘。
 */
public class FuncLayout extends LinearLayout {

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    public interface OnFuncKeyBoardListener {
        /** 面板弹出，height 为面板高度 */
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    /** 没有显示任何面板 */
    public static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> keyBoardListeners = new ArrayList<>();
    private OnFuncChangeListener onFuncChangeListener;
    /**
     * DEF_KEY means no panel is showing, so callers' keys must differ from Integer.MIN_VALUE.
     */
    private int currentFuncKey = DEF_KEY;
    /**
     * Area height in pixels. It starts at the default keyboard height until updateHeight supplies
     * a measured one.
     */
    private int height;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        height = EmoticonsKeyboardUtils.getDefKeyboardHeight(context);
    }

    public void addFuncView(int key, View view) {
        // The first view registered for a key wins, and later ones are ignored.
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        // A view can have only one parent, so it is first removed from any earlier one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Panels start hidden until showFuncView picks one.
        view.setVisibility(GONE);
    }

    /**
     * 点了某个面板的按钮：没显示它就显示它（并收起软键盘）；已显示它则换回软键盘。
     */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        if (getCurrentFuncKey() == key) {
            // The same panel was tapped again. If the keyboard is up, it is only closed. Otherwise
            // the keyboard is opened on editText, if there is one.
            if (isSoftKeyboardPop) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
            } else if (editText != null) {
                EmoticonsKeyboardUtils.openSoftKeyboard(editText);
            }
        } else {
            // A different panel was tapped, so the keyboard is closed first and the panel takes
            // its place.
            if (isSoftKeyboardPop) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
            }
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        // Unknown keys do nothing, and the current panel stays on screen.
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            int k = funcViews.keyAt(i);
            funcViews.valueAt(i).setVisibility(k == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        // Calls the boolean overload, which resizes the area and notifies the keyboard listeners,
        // not View.setVisibility.
        setVisibility(true);
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(key);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        // Resetting the key makes isOnlyShowSoftKeyboard return true again.
        resetKey();
        setVisibility(false);
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    public void resetKey() {
        currentFuncKey = DEF_KEY;
    }

    /** 面板区占着位置（有面板或在给软键盘留位）。 */
    public void setVisibility(boolean visible) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (visible) {
            setVisibility(VISIBLE);
            if (params != null) {
                // Layout params exist only once the view has a parent. Before that only the
                // visibility changes, but the listeners are still told.
                params.height = height;
                setLayoutParams(params);
            }
            for (OnFuncKeyBoardListener l : keyBoardListeners) {
                l.OnFuncPop(height);
            }
        } else {
            setVisibility(GONE);
            if (params != null) {
                params.height = 0;
                setLayoutParams(params);
            }
            for (OnFuncKeyBoardListener l : keyBoardListeners) {
                l.OnFuncClose();
            }
        }
    }

    /** 只留软键盘的位置、没有显示面板。 */
    public boolean isOnlyShowSoftKeyboard() {
        return currentFuncKey == DEF_KEY;
    }

    /** 面板高度跟随软键盘高度。 */
    public void updateHeight(int height) {
        this.height = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        // While the area is hidden, only the stored height changes, and it is applied on the next
        // show.
        if (params != null && getVisibility() == VISIBLE) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        this.onFuncChangeListener = listener;
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        // Skips duplicates so one listener isn't called twice for the same change.
        if (listener != null && !keyBoardListeners.contains(listener)) {
            keyBoardListeners.add(listener);
        }
    }
}
