/*
 * Shows a plain progress dialog from a nested builder that collects the activity, a cancelable
 * flag, a cancel listener and a message. The constructor copies those values and inflates the
 * simple progress layout into a SafeDialog. As a result, show and dismiss act only while the
 * activity is not finishing. isShowing lets callers check the dialog's state before calling show
 * or dismiss again.
 */
package com.talvotro.welove.views.loading;

import android.app.Activity;
import android.content.DialogInterface;

import com.talvotro.welove.R;

public class SimpleProgressDialog {

    private SafeDialog dialog;

    private Activity activity;

    /**
     * The default of true is replaced by the builder's value in the constructor.
     */
    private Boolean cancelable = true;

    private DialogInterface.OnCancelListener cancelListener;

    private String message;

    public SimpleProgressDialog(SimpleProgressDialogBuilder builder) {
        this.activity = builder.activity;
        this.cancelable = builder.cancelable;
        this.cancelListener = builder.cancelListener;
        this.message = builder.message;

        dialog = new SafeDialog(activity, R.style.DialogStyle);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(R.layout.simple_progress_dialog);
    }

    public void show() {
        if (null == activity) {
            return;
        }
        // The isShowing check makes repeated show calls harmless while the dialog is already on
        // screen.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Returns false instead of throwing when there is no dialog.
        if (null != dialog) {
            return dialog.isShowing();
        }
        return false;
    }

    public void setMessage(String message) {

    }

    public static class SimpleProgressDialogBuilder {

        private Activity activity;

        private Boolean cancelable = true;

        private DialogInterface.OnCancelListener cancelListener;

        private String message;

        public SimpleProgressDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public SimpleProgressDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SimpleProgressDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The platform calls this listener when the dialog is cancelled by back press or an
         * outside touch, which only happens when cancelable is true.
         */
        public SimpleProgressDialogBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public SimpleProgressDialog build() {
            SimpleProgressDialog dialog = new SimpleProgressDialog(this);
            onBuilt(dialog);
            return dialog;
        }

        private void onBuilt(SimpleProgressDialog dialog) {}

    }
}
