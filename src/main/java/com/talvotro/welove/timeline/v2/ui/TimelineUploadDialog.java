/*
 * Builds a non-cancelable dialog from the dialog_timeline_post layout on a transparent-black
 * window background. ButterKnife binds the layout's progress circle, title text and success heart
 * image into a holder once the dialog is created. The dialog is made by hand with the fragment's
 * theme rather than by the default DialogFragment path.
 */
package com.talvotro.welove.timeline.v2.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.videolib.videoeditor.ui.camera.view.CircleProgressView;
import com.talvotro.welove.R;

public class TimelineUploadDialog extends DialogFragment {

    /**
     * Stays null until onCreateDialog runs, so the bound views are only reachable after the
     * fragment has built its dialog.
     */
    private ViewHolder viewHolder;

    public TimelineUploadDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses getTheme() so any style the fragment sets still applies to this hand-built Dialog.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        View view = View.inflate(getActivity(), R.layout.dialog_timeline_post, null);
        // Binding happens on the inflated view before it becomes the content view; the holder's
        // fields are filled from that view's ids.
        viewHolder = new ViewHolder(view);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent_black);
        // Both flags are set because DialogFragment pushes its own cancelable flag onto the
        // dialog; with both false, back presses and outside touches cannot dismiss it.
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }

    /**
     * Plain field holder; the ids must exist in dialog_timeline_post or binding fails when the
     * dialog is created.
     */
    static class ViewHolder {
        @BindView(R.id.cpv_upload)
        CircleProgressView pbUploadProgress;
        @BindView(R.id.tv_dialog_title)
        TextView tvDialogTitle;
        @BindView(R.id.iv_heart_success)
        ImageView ivHeartSuccess;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
