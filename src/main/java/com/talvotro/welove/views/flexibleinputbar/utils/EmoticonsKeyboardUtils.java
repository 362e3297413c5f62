/*
 * Static helpers that open and close the soft keyboard through InputMethodManager, and give a
 * default panel height in pixels.
 */
package com.talvotro.welove.views.flexibleinputbar.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭。
 */
public class EmoticonsKeyboardUtils {

    /**
     * Only static methods; this class is never instantiated.
     */
    private EmoticonsKeyboardUtils() {
    }

    /** 让输入框取得焦点并弹出软键盘。 */
    public static void openSoftKeyboard(EditText et) {
        if (et == null) {
            return;
        }
        // A view can't take focus unless it is focusable. These are set first so requestFocus
        // works, and the keyboard then attaches to this field.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, 0);
        }
    }

    /** 收起当前窗口的软键盘。 */
    public static void closeSoftKeyboard(Context context) {
        // A context that isn't an Activity has no current focus to look up, so nothing is done.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            // With no focused view, the keyboard is left as it is.
            closeSoftKeyboard(focus);
        }
    }

    public static void closeSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden through the window token of the view passed in, so any view
            // in the same window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 默认的面板高度（还不知道软键盘多高时用）。 */
    public static int getDefKeyboardHeight(Context context) {
        // 260dp in pixels: at density 3 this is 780.
        return (int) (260 * context.getResources().getDisplayMetrics().density);
    }
}
