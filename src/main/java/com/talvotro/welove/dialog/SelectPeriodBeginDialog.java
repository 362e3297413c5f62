/*
 * Shows a small dialog where the user picks the start or the end date of a period and sends it to
 * the server. mode selects the heading and the request: 0 means start, anything else means end.
 * The shown date begins as today and is replaced through PeriodDatePickerDialog, whose onConfirm
 * callback clamps the pick into the static minDate/maxDate range and stores it in selectedDate.
 * Pressing OK submits a PeriodStartReq or PeriodEndReq carrying selectedDate through
 * RequestExecutor. On success it notifies the UIChangeListener and dismisses. setMode,
 * setDateRange and setUIChangeListener must be called before showing, since onCreateDialog reads
 * mode once.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.period.request.PeriodEndReq;
import com.talvotro.welove.rxapi.period.request.PeriodStartReq;
import com.talvotro.welove.rxapi.period.response.PeriodHomeInfoResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectPeriodBeginDialog extends DialogFragment implements PeriodDatePickerDialog.DateConfirmListener{

    /**
     * Static, so the range is shared by every instance and outlives this dialog. onConfirm parses
     * both bounds as yyyy-MM-dd.
     */
    public static String minDate = "";
    public static String maxDate = "";

    private static int minYear = 1950;
    private static int maxYear = 2049;

    private final static String dialogTag = SelectPeriodBeginDialog.class.getSimpleName();

    private int mode;
    /**
     * Starts as the current time formatted by DateUtil in the client time zone, and is overwritten
     * by each onConfirm.
     */
    private String selectedDate = DateUtil.formatTime(new Date(System.currentTimeMillis()), 19,
            TimeZoneUtil.getClientTimeZone());

    private UIChangeListener listener;
    private ViewHolder holder;

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Writes the shared static bounds. A later call from any instance changes the range this
     * dialog clamps to.
     */
    public void setDateRange(String min, String max) {
        SelectPeriodBeginDialog.minDate = min;
        SelectPeriodBeginDialog.maxDate = max;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog myDialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.select_period_begin_dialog_layout, null);

        holder = new ViewHolder(dialogView);
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The heading reads "start date" for mode 0 and "end date" otherwise.
        if(mode == 0){
            holder.tvTextBeginOrEnd.setText("开始日期");
        }else {
            holder.tvTextBeginOrEnd.setText("结束日期");
        }

        holder.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches differ only in the request class. Each sends selectedDate as it
                // stands when OK is pressed.
                if(mode == 0){
                    PeriodStartReq periodStartReq = new PeriodStartReq(new ApiSubscriber(){
                        @Override
                        public void onNext(Object object) {
                            PeriodHomeInfoResult result = (PeriodHomeInfoResult)object;
                            handleResult(result);
                        }

                        public void handleResult(PeriodHomeInfoResult result) {
                            if (listener != null) {
                                listener.onUIChange();
                            }
                            dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the base subscriber handling runs. The dialog stays
                            // open so the user can retry or cancel.
                            super.onError(e);
                        }
                    }, (ScreenLockBaseActivity) getActivity());

                    periodStartReq.setTime(selectedDate);
                    RequestExecutor.getInstance().submit(periodStartReq);
                }else{
                    PeriodEndReq periodEndReq = new PeriodEndReq(new ApiSubscriber(){
                        @Override
                        public void onNext(Object object) {
                            PeriodHomeInfoResult result = (PeriodHomeInfoResult)object;
                            handleResult(result);
                        }

                        public void handleResult(PeriodHomeInfoResult result) {
                            if (listener != null) {
                                listener.onUIChange();
                            }
                            dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    }, (ScreenLockBaseActivity) getActivity());

                    periodEndReq.setTime(selectedDate);
                    RequestExecutor.getInstance().submit(periodEndReq);
                }



            }
        });

        holder.tvDate.setText(selectedDate);
        holder.tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is always opened in its mode 0, whatever this dialog's mode is. Its
                // result comes back through onConfirm.
                PeriodDatePickerDialog dialog = new PeriodDatePickerDialog();
                dialog.setMode(0);
                dialog.setConfirmListener(SelectPeriodBeginDialog.this);
                dialog.showSelectDateDialog(getFragmentManager());

            }
        });

        myDialog.setContentView(dialogView);
        // With outside taps ignored, the dialog closes only through Cancel or a successful
        // request.
        myDialog.setCanceledOnTouchOutside(false);
        return myDialog;
    }

    public void setUIChangeListener(UIChangeListener listener) {
        this.listener = listener;
    }

    public interface UIChangeListener {
        public void onUIChange();
    }

    public void showDialog(FragmentManager fragmentManager) {
        super.show(fragmentManager, dialogTag);
    }

    @Override
    public void onConfirm(int year, String date) {

        if (holder != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            if(minDate == null || TextUtils.isEmpty(minDate)){
                minDate = DateUtil.formatTime(new Date(System.currentTimeMillis()), 19,
                        TimeZoneUtil.getClientTimeZone());
            }

            try {
                Date minDateD = format.parse(minDate);
                Date currentDateD = format.parse(date);
                if (currentDateD.getTime() < minDateD.getTime()) {
                    date = minDate;
                }

                if(!TextUtils.isEmpty(maxDate)){
                    Date maxDateD = format.parse(maxDate);
                    if(currentDateD.getTime() > maxDateD.getTime()){
                        date = maxDate;
                    }
                }
            } catch (ParseException e) {
            }

            holder.tvDate.setText(date);
        }

        selectedDate = date;
    }

    /**
     * Fields are filled by ButterKnife through the generated
     * SelectPeriodBeginDialog$ViewHolder_ViewBinding when the constructor runs.
     */
    static class ViewHolder{

        @BindView(R.id.tv_text_begin_or_end)
        TextView tvTextBeginOrEnd;
        @BindView(com.talvotro.qqsweet.R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.btn_cancel)
        TextView btnCancel;
        @BindView(com.talvotro.qqsweet.R.id.btn_ok)
        TextView btnOk;
        @BindView(R.id.rl_dialog_bg)
        RelativeLayout rlDialogBg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
