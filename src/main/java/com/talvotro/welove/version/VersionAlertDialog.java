/*
 * Shows a version-update prompt as a DialogFragment built from a custom layout and style. Callers
 * set the message, Wi-Fi state, force flag and callback through the setters before showing it,
 * because onCreateDialog reads those fields when it builds the view. The confirm button and the
 * close image each report to the callback first and then dismiss the dialog. When the update is
 * forced, the close image is hidden, so confirm is the only control in the view.
 */
package com.talvotro.welove.version;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

public class VersionAlertDialog extends DialogFragment {
    /**
     * Body text. On Wi-Fi it is shown as is; otherwise the Wi-Fi notice string and a blank line
     * are placed before it.
     */
    private String message;
    private VersionDialogCallback callback;
    private boolean onWifi;
    private boolean forceUpdate;

    public void setCallback(VersionDialogCallback callback) {
        this.callback = callback;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnWifi(boolean onWifi) {
        this.onWifi = onWifi;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    private void onConfirmClicked() {
        // Does nothing if setCallback was never called.
        if (callback != null) {
            callback.onConfirmed();
        }
    }

    private void onCancelClicked() {
        if (callback != null) {
            callback.onCanceled();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the view becomes the dialog's whole content further
        // down.
        View view = inflater.inflate(R.layout.version_alert_dialog, null);
        Button confirm = (Button) view.findViewById(R.id.confirm);
        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        if (!forceUpdate) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
        TextView notice = (TextView) view.findViewById(R.id.notice_view);
        if (!onWifi) {
            notice.setText(ResourceUtil.getStr(R.string.str_version_wifi_notice) + "\n\n" + message);
        } else {
            notice.setText(message);
        }
        // The scrolling movement method lets a long description scroll inside the TextView instead
        // of being cut off.
        notice.setMovementMethod(new ScrollingMovementMethod());
        if (forceUpdate) {
            cancel.setVisibility(View.GONE);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is invoked before dismiss is requested, for both buttons.
                onConfirmClicked();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
                dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    public interface VersionDialogCallback {
        void onConfirmed();

        void onCanceled();
    }
}
