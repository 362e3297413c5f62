/*
 * Lets a subclass react to a touch outside the dialog window by overriding onOutClick, while the
 * platform's own handling still runs.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Dialog that reports a touch outside its window through onOutClick, before the usual cancel.
 */
public class OutClickDialog extends Dialog {

    public OutClickDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Called when the user touches outside the dialog.
     */
    protected void onOutClick() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event counts, so one gesture triggers onOutClick once.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutside(event)) {
            onOutClick();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutside(MotionEvent event) {
        View decorView = getWindow().getDecorView();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are relative to the window and the slop widens its edge: with slop 8 and
        // width 300, x of -5 or 305 is inside, -9 or 309 outside.
        return x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }
}
