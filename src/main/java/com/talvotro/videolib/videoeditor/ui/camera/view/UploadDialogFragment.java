/*
 * An upload progress dialog that can only be closed in code. Its views are built in
 * onCreateDialog, and updateProgress can be called from any thread because it moves the work onto
 * the UI thread. show and dismiss keep a flag that callers read through isShowing.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.videolib.R;

/**
 * 上传进度对话框
 */
public class UploadDialogFragment extends DialogFragment {
    private TextView titleView;
    private CircleProgressView progressView;
    private ImageView heartIcon;
    private boolean showing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        View dialogView = View.inflate(getActivity(), R.layout.dialog_video_upload, null);
        titleView = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        progressView = (CircleProgressView) dialogView.findViewById(R.id.cpv_upload);
        heartIcon = (ImageView) dialogView.findViewById(R.id.iv_heart_success);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_black);
        // Back presses and outside taps do not close it; dismiss must be called.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 更新进度
     *
     * @param progress 进度
     */
    public void updateProgress(int progress) {
        // Updates are dropped while the fragment has no activity, for example before it is
        // attached or after it is detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                applyProgress(progress);
            });
        }
    }

    private void applyProgress(int progress) {
        // The views exist only after onCreateDialog, so progress sent before the dialog is built
        // is not applied.
        if (progressView != null) {
            progressView.setProgress(progress);
            // The heart icon is made visible only at completion.
            heartIcon.setVisibility(progress >= 100 ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The flag tracks only these two overrides.
        showing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }
}
