/*
 * Dialog fragment that asks the user to turn notifications on. Its open button sends the user to
 * the system app-details settings screen for the package fixed in the settings URI and then
 * dismisses; its close button only dismisses.
 */
package com.talvotro.welove.qqlovespace;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;

public class OpenNotificationDialog extends DialogFragment {
    private static final String TAG = OpenNotificationDialog.class.getSimpleName();

    private static String OPPO_BRAND = "oppo";
    private static String VIVO_BRAND = "vivo";

    private static String PACKAGE_NAME_KEY = "packageName";

    private static String OPPO_NOTIFICATION_PACKAGE = "com.coloros.notificationmanager";
    private static String SYSTEM_UI_PACKAGE = "com.android.systemui";

    private static String OPPO_NOTIFICATION_ACTIVITY = "com.coloros.notificationmanager.NotificationCenterActivity";
    private static String VIVO_STATUS_BAR_ACTIVITY = "com.android.systemui.vivo.common.notification.StatusbarSettingActivity";

    /**
     * The package: scheme tells the settings screen which app's details to show.
     */
    private static String APP_SETTINGS_URI = "package:com.talvotro.qqsweet";

    /**
     * Holds the two clickable views; ButterKnife.bind fills them through the matching generated
     * binding when constructed.
     */
    static class ViewHolder {
        @BindView(R.id.tv_open_notification) TextView tvOpenNotification;
        @BindView(R.id.iv_close_intification_dialog) ImageView ivCloseIntificationDialog;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.open_notification_dialog_layout, null);
        final ViewHolder viewHolder = new ViewHolder(dialogView);
        viewHolder.tvOpenNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: data URI to choose the app.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse(APP_SETTINGS_URI));
                startActivity(intent);
                // Dismissed right after launching settings, so the dialog is gone when the user
                // comes back.
                OpenNotificationDialog.this.dismiss();
            }
        });

        viewHolder.ivCloseIntificationDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenNotificationDialog.this.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        // Touches outside do not close the dialog; only its buttons or back do.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }
}
