/*
 * Shows a title, a message taken from setContext and a single OK button, then tells the listener
 * when OK is pressed. The host works through the platform FragmentManager, and all fields are read
 * when onCreateDialog builds the dialog, so set them before showDialog.
 */
package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.talvotro.welove.R;

/**
 * SimplePromptDialogFragment for hosts that are plain Activities (the Flutter pages): a platform
 * DialogFragment shown through the platform FragmentManager.
 */
public class SimplePromptDialogFragmentFlutter extends DialogFragment {

    public interface PromptListener {
        void onConfirm(Object data, int position);
    }

    private CharSequence title;
    private CharSequence context;
    private PromptListener listener;
    private Object data;
    private int position;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContext(CharSequence context) {
        this.context = context;
    }

    public void setListener(PromptListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, SimplePromptDialogFragmentFlutter.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable: back and outside touches are ignored, so OK is the only button that
        // closes it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(context)
                .setPositiveButton(R.string.str_ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm(data, position);
                    }
                })
                .create();
    }
}
