/*
 * Clears an input's hint when it gains focus. When focus leaves, it reloads the hint string from
 * the activity's resources, using the id given at construction.
 */
package com.talvotro.welove.register.listener;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Hides an input's hint while it has focus and puts the hint text back when focus leaves.
 */
public class UsernameFocusListener implements View.OnKeyListener, View.OnFocusChangeListener {

    private final Activity activity;
    private final int hintRes;

    public UsernameFocusListener(Activity activity, int hintRes) {
        this.activity = activity;
        this.hintRes = hintRes;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the view's normal handling.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Views that are not an EditText are ignored.
        if (v instanceof EditText) {
            ((EditText) v).setHint(hasFocus ? null : activity.getString(hintRes));
        }
    }
}
