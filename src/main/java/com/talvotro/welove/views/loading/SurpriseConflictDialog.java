/*
 * Shows a conflict prompt with a close icon, a confirm button and a remind-peer button, and routes
 * each click to a listener supplied through the nested builder. The tip text is filled with a
 * default "he" or "she" name chosen from the peer user's gender in UserSpaceData. Confirm calls
 * the SurpriseConfirmListener and then dismisses. Remind passes the dialog to the cancel listener
 * and then dismisses. Close only dismisses. Since dismiss goes through SafeDialog, no dismissal
 * happens once the activity is finishing.
 */
package com.talvotro.welove.views.loading;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.ResourceUtil;

public class SurpriseConflictDialog {

    private SafeDialog dialog;

    private Activity activity;

    private Boolean cancelable;

    private DialogInterface.OnCancelListener cancelListener;

    private SurpriseConfirmListener confirmListener;

    public SurpriseConflictDialog(SurpriseConflictDialogBuilder builder) {
        this.activity = builder.activity;
        this.cancelable = builder.cancelable;
        this.cancelListener = builder.cancelListener;
        this.confirmListener = builder.confirmListener;

        dialog = new SafeDialog(activity, R.style.DialogStyle);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(R.layout.dialog_surprise_conflict_tip);

        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.iv_close_dialog);
        TextView conflictTip = (TextView) dialog.findViewById(R.id.tv_conflict_tip);
        TextView confirmBtnView = (TextView) dialog.findViewById(R.id.tv_confirm_record);
        TextView remindPeerBtn = (TextView) dialog.findViewById(R.id.tv_remind_peer_view);
        // Any exception while reading the peer user or formatting the text is printed and
        // swallowed, which leaves the layout's default tip text in place.
        try {
            int gender = UserSpaceData.getInstance().getPeerUser().getGender();
            // gender 1 picks the "he" form
            String nickname = ResourceUtil.getStr(gender == 1 ? R.string.str_default_username_he : R.string.str_default_username_she);
            conflictTip.setText(ResourceUtil.getFormatStr(R.string.surprise_upload_tip, nickname));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click listeners are attached after the try block, so a failure while setting the tip
        // still leaves all three buttons wired.
        closeBtn.setOnClickListener(v -> onCloseClick(v));

        confirmBtnView.setOnClickListener(v -> onConfirmClick(v));

        remindPeerBtn.setOnClickListener(v -> onRemindClick(v));
    }

    private void onCloseClick(View v) {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    private void onConfirmClick(View v) {
        if (confirmListener != null) {
            // The callback runs before dismiss, so a callback that throws leaves the dialog
            // showing.
            confirmListener.onConfirm();
        }
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    private void onRemindClick(View v) {
        if (cancelListener != null) {
            // The remind button reports through the same OnCancelListener that a back-press cancel
            // uses, and both pass this SafeDialog. The listener therefore cannot tell the two
            // apart by its argument.
            cancelListener.onCancel(dialog);
        }
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (null == activity) {
            return;
        }
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Holds values until build. cancelable defaults to true, and both listeners may stay null, in
     * which case confirm and remind only dismiss.
     */
    public static class SurpriseConflictDialogBuilder {

        private Activity activity;

        private Boolean cancelable = true;

        private DialogInterface.OnCancelListener cancelListener;

        private SurpriseConfirmListener confirmListener;

        public SurpriseConflictDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public SurpriseConflictDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SurpriseConflictDialogBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public SurpriseConflictDialogBuilder setConfirmListener(SurpriseConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public SurpriseConflictDialog build() {
            SurpriseConflictDialog dialog = new SurpriseConflictDialog(this);
            onBuilt(dialog);
            return dialog;
        }

        private void onBuilt(SurpriseConflictDialog dialog) {

        }
    }

    /**
     * Callback for the confirm button, invoked before the dialog is dismissed.
     */
    public interface SurpriseConfirmListener {

        void onConfirm();
    }
}
