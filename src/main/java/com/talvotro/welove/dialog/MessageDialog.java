/*
 * Shows a message with OK and Cancel and forwards the button pressed to a MessageListener, echoing
 * the stored param and requestCode so one listener can serve several prompts. Values are read when
 * onCreateDialog builds the dialog, so set them before showDialog.
 */
package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/**
 * 一段提示文字加确定、取消
 */
public class MessageDialog extends DialogFragment {

    public interface MessageListener {
        void onConfirm(Object param, int requestCode);

        void onCancel(Object param, int requestCode);
    }

    private MessageListener listener;
    private CharSequence message;
    private Object param;
    private int requestCode;

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void showDialog(FragmentManager manager) {
        // The class's simple name is the fragment tag, so every MessageDialog uses the same tag in
        // the manager.
        show(manager, MessageDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    // With no listener either button just closes the dialog; dismissing with back
                    // calls neither callback.
                    if (listener != null) {
                        listener.onConfirm(param, requestCode);
                    }
                })
                .setNegativeButton(R.string.str_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel(param, requestCode);
                    }
                })
                .create();
    }
}
