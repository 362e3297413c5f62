/*
 * A dialog fragment that puts a layout into a Dialog with a custom style and closes when its
 * button is tapped. Before closing, it calls an optional DismissListener. The listener lives only
 * in a field, so after the fragment is recreated it is null and the button only dismisses.
 */
package com.talvotro.welove.cover;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

public class LovespaceWarmingDialog extends DialogFragment {

    private DismissListener listener;

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the hosting activity as the context, so it relies on the fragment being attached,
        // which holds when the framework calls onCreateDialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.lovespace_warming_dialog_layout, null);
        rootView.findViewById(R.id.lovespace_warming_get_it).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The null check lets the dialog work with no listener set; the dismiss below runs
                // in either case.
                if (listener != null) {
                    listener.onGetIt();
                }
                dismiss();
            }

        });

        dialog.setContentView(rootView);
        return dialog;
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Shown under a fixed tag, so the fragment manager can find it by the class name.
        super.show(fragmentManager, "LovespaceWarmingDialog");
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public interface DismissListener {

        void onGetIt();
    }

}
