/*
 * Shows a one-item list built from the title plus a cancel button, and reports which was tapped to
 * the listener with the caller's param and requestCode. Setters only store values that
 * onCreateDialog reads, so set them before showing.
 */
package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * 一个操作项（标题，type 1）加取消（type 2）的对话框，点哪项就把 type 交给 listener
 */
public class ConfirmDialog extends DialogFragment {

    public static final int TYPE_CONFIRM = 1;
    public static final int TYPE_CANCEL = 2;

    public interface ConfirmListener {
        void onItemClick(int type, Object param, int requestCode);
    }

    private ConfirmListener listener;
    private CharSequence title;
    private CharSequence cancelText;
    private Object param;
    private int requestCode;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item array has one entry, so which is always 0 and is ignored; dismissing with back
        // or an outside touch calls neither lambda, so the listener hears nothing.
        return new AlertDialog.Builder(getActivity())
                .setItems(new CharSequence[]{title}, (dialog, which) -> click(TYPE_CONFIRM))
                .setNegativeButton(cancelText, (dialog, which) -> click(TYPE_CANCEL))
                .create();
    }

    /**
     * A null listener makes a tap a no-op; unset param is null and requestCode 0.
     */
    private void click(int type) {
        if (listener != null) {
            listener.onItemClick(type, param, requestCode);
        }
    }
}
