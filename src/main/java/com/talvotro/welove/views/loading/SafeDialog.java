/*
 * Wraps the platform Dialog so that show and dismiss act only while the owning activity is not
 * finishing, and so that showing keeps the screen in immersive mode with navigation hidden. Both
 * constructors cast the context to Activity and keep the dialog's window. show marks that window
 * not focusable, shows it, installs the immersive flags and listener, and then makes it focusable
 * again.
 */
package com.talvotro.welove.views.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SafeDialog extends Dialog {

    private Activity activity;
    private Window window;

    public SafeDialog(Context context) {
        super(context);
        // The cast throws ClassCastException for a context that is not an Activity, so only
        // activity contexts may be passed to either constructor.
        this.activity = (Activity) context;
        this.window = getWindow();
    }

    public SafeDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
        this.window = getWindow();
    }

    @Override
    public void show() {
        if (null != activity && !activity.isFinishing()) {
            // The window is shown while not focusable and becomes focusable only after
            // enableImmersiveMode has applied its flags. Moving clearNotFocusable before
            // super.show would change that order.
            setNotFocusable(window);
            super.show();
            enableImmersiveMode(window);
            clearNotFocusable(window);
        }
    }

    @Override
    public void dismiss() {
        if (null != activity && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    public void enableImmersiveMode(Window window) {
        // Hides the navigation bar at once. The listener below reapplies a fuller flag set each
        // time the system UI visibility changes, for example when the bars come back.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int flag = 0;
                // The sticky immersive flag is only used from this level up; older levels get
                // LOW_PROFILE in its place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19 作为判断版本的标记，是因为 android 4.4
                    flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                } else {
                    flag = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                window.getDecorView().setSystemUiVisibility(flag);
            }
        });
    }

    private void setNotFocusable(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void clearNotFocusable(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
