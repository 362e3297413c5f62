/*
 * Shows a one-button notice whose text is chosen by an int content type, and calls an optional
 * ConfirmListener after the button closes it. setContentType writes the content type into the
 * fragment arguments and onCreateDialog reads it back, so it survives a rebuild by the system. The
 * listener lives only in a field and is lost then.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.Date;

public class PeriodNotificationDialog extends DialogFragment {

    private static final String fragmentTag = PeriodNotificationDialog.class.getSimpleName();

    private ViewHolder holder;

    private static int minYear = 1950;
    private static int maxYear = 2049;
    private ConfirmListener listener;
    private int contentType;


    private String createTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 19, TimeZoneUtil.getClientTimeZone());

    /**
     * Also kept in the arguments: a dialog the system builds again (a turn of the screen, a
     * restored process) takes it from there.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
        Bundle args = new Bundle();
        args.putInt("contentType", contentType);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);

        View dialogContent = LayoutInflater.from(getActivity()).inflate(R.layout.period_notification_dialog_layout, null);

        holder = new PeriodNotificationDialog.ViewHolder(dialogContent);
        // Arguments win over the field; without them the field set by setContentType, 0 by
        // default, is used.
        if (getArguments() != null) {
            contentType = getArguments().getInt("contentType");
        }

        // Only 0 and 1 set a text; any other type leaves whatever text the layout carries.
        if(contentType == 0){
            holder.tvNotificationContent.setText(ResourceUtil.getStr(R.string.str_after_receive_his_care));
        }else if(contentType == 1){
            holder.tvNotificationContent.setText(ResourceUtil.getStr(R.string.str_he_is_coming_to_care_of_you));
        }
        // The button label is set from a string resource in every case, replacing the layout's own
        // label.
        holder.btnOk.setText(R.string.ojbk);
        holder.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, and with no listener the
                // button just closes it.
                dismiss();
                if(listener != null){
                    listener.onConfirm();
                }
            }
        });

        dialog.setContentView(dialogContent);
        // Touches outside the window leave it open.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;

    }



    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        super.show(manager, fragmentTag);
    }

    static class ViewHolder {
        @BindView(R.id.tv_notification_content)
        TextView tvNotificationContent;
        @BindView(com.talvotro.qqsweet.R.id.btn_ok)
        TextView btnOk;
        @BindView(R.id.rl_dialog_bg)
        RelativeLayout rlDialogBg;


        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
