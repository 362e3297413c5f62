/*
 * Modal loading panel made of a spinner with an optional line of text beneath it, built entirely
 * in code. A dialog can only be made through either builder. Builder simply wraps
 * LoadingDialogBuilder, so the two give the same result. The show and dismiss helpers all check
 * isShowing first, so calling them twice is harmless. The text can be changed while the panel is
 * up with setMessage.
 */
package com.talvotro.welove.views.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * 转圈加下方文字的加载框，由 LoadingDialogBuilder（或 Builder）构造。
 * show / showDialog / showLoading / showProgress 都是显示，dismiss / hideDialog /
 * dismissLoading / hideProgress 都是关闭。
 */
public class LoadingDialog {

    private final SafeDialog dialog;
    private final TextView messageView;

    private LoadingDialog(Context context, String message, boolean cancelable) {
        dialog = new SafeDialog(context, R.style.DialogStyle);
        dialog.setCancelable(cancelable);
        // Touching outside never closes it. cancelable only decides whether the back key can close
        // it.
        dialog.setCanceledOnTouchOutside(false);

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels with the screen density: 20dp of padding is
        // 60px at density 3.
        int padding = (int) (20 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: translucent black behind the spinner and text.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * density);
        content.addView(messageView, textParams);
        // Called after the text view is added, so an empty message hides it from the start.
        setMessage(message);

        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            // A clear window background means only the rounded dark panel shows, not the dialog's
            // own frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the text, and the spinner then sits alone in the centre.
        messageView.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void show() {
        // The isShowing check makes a second show call do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Dismissing when nothing is showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void showDialog() {
        show();
    }

    public void hideDialog() {
        dismiss();
    }

    public void showLoading() {
        show();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void showProgress() {
        show();
    }

    public void hideProgress() {
        dismiss();
    }

    public static class LoadingDialogBuilder {
        private final Context context;
        private String message;
        /**
         * Defaults to true, so the back key closes the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context, message, cancelable);
        }
    }

    /**
     * Builder offers the same options under create(); it holds a LoadingDialogBuilder and forwards
     * every call to it.
     */
    public static class Builder {
        private final LoadingDialogBuilder builder;

        public Builder(Context context) {
            builder = new LoadingDialogBuilder(context);
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public LoadingDialog create() {
            return builder.build();
        }
    }
}
