/*
 * Builds and drives a modal download progress dialog. The nested builder collects the activity, a
 * cancelable flag and an optional tip. The constructor then copies them into a SafeDialog that
 * uses the downloading layout. Callers call show, push values through setProgress while the
 * download runs, and call dismiss when done. All three calls go to the same SafeDialog, so show
 * and dismiss take effect only while the owning activity is not finishing.
 */
package com.talvotro.welove.views.loading;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;

public class DownloadProgressDialog {

    private SafeDialog dialog;

    private TextView tipView;

    private ProgressBar progressBar;

    private Activity activity;

    /**
     * Boxed Boolean copied from the builder, where it defaults to true; it is unboxed when passed
     * to setCancelable.
     */
    private Boolean cancelable;

    private DialogInterface.OnCancelListener cancelListener;

    private String tip;

    public DownloadProgressDialog(DownloadProgressDialogBuilder builder) {
        this.activity = builder.activity;
        this.cancelable = builder.cancelable;
        this.cancelListener = builder.cancelListener;
        this.tip = builder.tip;

        dialog = new SafeDialog(activity, R.style.DialogStyle);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(R.layout.dialog_surprise_downloading);

        // The tip view is looked up only for a non-empty tip. With a null or empty tip the
        // layout's own text stays and tipView remains null.
        if (!TextUtils.isEmpty(tip)) {
            tipView = (TextView) dialog.findViewById(R.id.tv_surprise_video_receiving_tip);
            tipView.setText(tip);
        }

        progressBar = (ProgressBar) dialog.findViewById(R.id.pb_video_downloading);
    }

    public void show() {
        // With no activity there is nothing to attach the dialog to, so show returns without doing
        // anything.
        if (null == activity) {
            return;
        }
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public static class DownloadProgressDialogBuilder {

        private Activity activity;

        private Boolean cancelable = true;

        private DialogInterface.OnCancelListener cancelListener;

        private String tip;

        public DownloadProgressDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public DownloadProgressDialogBuilder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public DownloadProgressDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DownloadProgressDialog build() {
            DownloadProgressDialog dialog = new DownloadProgressDialog(this);
            onBuilt(dialog);
            return dialog;
        }

        private void onBuilt(DownloadProgressDialog dialog) {

        }

    }
}
