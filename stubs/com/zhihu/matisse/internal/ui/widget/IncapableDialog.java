// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. A dialog that tells why something can't be done.
package com.zhihu.matisse.internal.ui.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class IncapableDialog extends DialogFragment {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";

    public static IncapableDialog newInstance(String title, String message) {
        IncapableDialog dialog = new IncapableDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(EXTRA_TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(getArguments().getString(EXTRA_MESSAGE))
                .setPositiveButton(android.R.string.ok, null);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder.create();
    }
}
