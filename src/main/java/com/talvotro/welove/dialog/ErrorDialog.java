/*
 * Shows a message with one OK button that finishes the host activity; set the message before the
 * dialog is created.
 */
package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/**
 * 出错提示，只有确定；确定后关闭所在的页面
 */
public class ErrorDialog extends DialogFragment {

    private CharSequence message;

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    // getActivity is null once the fragment is detached, so finish is skipped;
                    // back or an outside touch only dismisses, leaving the activity open.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .create();
    }
}
