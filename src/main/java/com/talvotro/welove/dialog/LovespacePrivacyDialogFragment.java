/*
 * Shows a fixed layout with a tips text, a confirm button and a cancel button, and reports the
 * choice through LovespacePrivacyCallback. The caller sets the callback, then calls showDialog.
 * onCreateDialog binds the views with ButterKnife, and onDestroyView releases them. Each button
 * closes the dialog before calling the callback, and outside touches do not close it.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;

public class LovespacePrivacyDialogFragment extends DialogFragment {

    private final String dialogTag = "DialogTag";

    @BindView(R.id.tv_confirm_title)
    TextView tvConfirmTitle;
    @BindView(R.id.tv_confirm_tips)
    TextView tvConfirmTips;
    @BindView(R.id.tv_confirm_context)
    TextView tvConfirmContext;
    @BindView(R.id.tv_confirm_ok)
    TextView tvConfirmOk;
    @BindView(R.id.tv_confirm_cancel)
    TextView tvConfirmCancel;
    @BindView(R.id.ll_buttons)
    LinearLayout llButtons;
    Unbinder unbinder;
    
    private LovespacePrivacyCallback callback;
    private Object callbackData;
    /**
     * Passed back unchanged to both callback methods.
     */
    private int callbackIndex;

    public LovespacePrivacyDialogFragment() {
    }

    public void setCallback(LovespacePrivacyCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog pinDialog = new Dialog(getActivity(), R.style.DialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.lovespace_user_dialog, null);
        unbinder = ButterKnife.bind(this, view);
        // Touches on the tips text are handled by WebLinkMovementMethod, created for the host
        // activity.
        tvConfirmTips.setMovementMethod(WebLinkMovementMethod.getInstance(getActivity()));
        tvConfirmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, then notify. With no callback set, the click only closes the
                // dialog.
                dismiss();
                if (callback != null) {
                    callback.onConfirm(callbackData, callbackIndex);
                }
            }
        });
        tvConfirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel(callbackData, callbackIndex);
                }
            }
        });

        pinDialog.setContentView(view);
        // Outside touches are ignored.
        pinDialog.setCanceledOnTouchOutside(false);
        return pinDialog;
    }

    public void showDialog(FragmentManager fm) {
        // Shows the dialog under the tag "DialogTag".
        this.show(fm, dialogTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to DialogFragment; the content view comes from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateDialog.
        unbinder.unbind();
    }

    public interface LovespacePrivacyCallback {
        void onConfirm(Object callbackData, int callbackIndex);
        void onCancel(Object callbackData, int callbackIndex);
    }
}
