/*
 * Shows a loading dialog built from an inflated layout that a tap outside cannot close;
 * showProgress adds it under a fixed tag.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

public class SimpleProgressDialog extends DialogFragment {
    private final String TAG = "simpleProgressDialog";

    private String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getActivity(), R.style.DialogStyle);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.simple_progress_dialog, null);

        if (TextUtils.isEmpty(message)) {
            // An empty or null message falls back to the common loading string resource.
            message = getResources().getString(R.string.ab_common_loding_str);
        }

        dlg.setContentView(root);
        // Only an outside touch is disabled, so the back key or the caller's dismiss still closes
        // it.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    public void showProgress(FragmentManager fm) {
        super.show(fm, TAG);
    }
}
