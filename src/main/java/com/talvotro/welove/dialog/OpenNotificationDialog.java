/*
 * Shows a fixed notification prompt with an open action and a close icon. The open action starts
 * CommonWebviewActivity with a URL built from noticeUrlPrefix and the device brand, then
 * dismisses. The close icon only dismisses. showDialog adds the fragment under the class's simple
 * name as tag.
 */
package com.talvotro.welove.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DeviceInfoUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class OpenNotificationDialog extends DialogFragment {
    private Activity activity;
    private static final String fragmentTag = OpenNotificationDialog.class.getSimpleName();
    /**
     * The device brand is appended right after the trailing query key, so the page receives it as
     * that parameter's value.
     */
    public static String noticeUrlPrefix = "http://page.couple-app.example/spaceInform?type=";

    /**
     * The activity is kept only in this field. If the fragment is recreated from saved state, the
     * system uses the no-argument constructor, and the field is taken from getActivity().
     */
    public OpenNotificationDialog() {
    }

    public OpenNotificationDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog rebuilt through the no-argument constructor gets its activity here, before any
        // click can use it.
        if (activity == null) {
            activity = getActivity();
        }

        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);

        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.open_notification_dialog_layout, null);

        OpenNotificationDialog.ViewHolder holder = new OpenNotificationDialog.ViewHolder(dialogContent);
        // Method references route each view's clicks to the two handlers below.
        holder.tvOpenNotification.setOnClickListener(this::onOpenClick);
        holder.ivCloseIntificationDialog.setOnClickListener(this::onCloseClick);
        dialog.setContentView(dialogContent);
        // Touches outside the window leave it open.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;

    }

    private void onOpenClick(View v) {
        Intent webViewIntent = new Intent(activity, CommonWebviewActivity.class);
        // The web activity receives the full URL under the extra key WEB_URL.
        webViewIntent.putExtra("WEB_URL", noticeUrlPrefix + DeviceInfoUtil.getDeviceBrand());
        startActivity(webViewIntent);

        // Dismissing after startActivity leaves the web page in front with the prompt gone.
        this.dismiss();

    }

    private void onCloseClick(View v) {
        this.dismiss();
    }

    public void showDialog(FragmentManager manager) {
        super.show(manager, fragmentTag);
    }

    static class ViewHolder {
        @BindView(R.id.iv_close_intification_dialog)
        ImageView ivCloseIntificationDialog;
        @BindView(R.id.tv_open_notification)
        TextView tvOpenNotification;


        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }


}
