/*
 * Lets the user edit two day counts, the period length and the cycle length, and save them with a
 * server request. Both counts start from the current user's values in UserLocalSettings.
 * PeriodDatePickerDialog changes them and reports back through onConfirm, and the OK button sends
 * them as a PeriodSetReq. The shared subscriber writes the counts back to local settings and
 * closes the screen only after the request succeeds, so a failed or abandoned request leaves the
 * stored values unchanged. On error, handling passes along a chain: the account handler first,
 * then a toast.
 */
package com.talvotro.welove.period;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.PeriodDatePickerDialog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.rxapi.period.request.PeriodSetReq;
import com.talvotro.welove.rxapi.period.response.PeriodHomeInfoResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class PeriodSettingsActivity extends ScreenLockBaseActivity implements PeriodDatePickerDialog.DateConfirmListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.period_setting_title)
    RelativeLayout periodSettingTitle;
    @BindView(R.id.ll_period_continue_time)
    LinearLayout llPeriodContinueTime;
    @BindView(R.id.tv_period_continue_time)
    TextView tvPeriodContinueTime;
    @BindView(R.id.rl_period_continue_time)
    RelativeLayout rlPeriodContinueTime;
    @BindView(R.id.ll_period_interval_time)
    LinearLayout llPeriodIntervalTime;
    @BindView(R.id.tv_period_interval_time)
    TextView tvPeriodIntervalTime;
    @BindView(R.id.rl_period_interval_time)
    RelativeLayout rlPeriodIntervalTime;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    private String lastTime = "";

    /**
     * Read once when the activity is created, for whichever user is current then; onConfirm
     * overwrites it, and only handleResult writes it back to local settings.
     */
    private int continueDays = UserLocalSettings.getInstance().getPeriod(UserSpaceData.getInstance().getCurUserId());

    /**
     * Follows the same lifecycle as continueDays, for the cycle length.
     */
    private int intervalDays = UserLocalSettings.getInstance().getMonthPeriod(UserSpaceData.getInstance().getCurUserId());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.period_settings_layout);
        // Binding must come before initToolbar and initViews, which both use bound views; until
        // then every bound field is null.
        ButterKnife.bind(this);

        initToolbar();
        initViews();

    }

    private void initViews() {
        // Labels show the count with a day suffix, so 5 becomes "5天".
        tvPeriodContinueTime.setText(continueDays + "天");
        tvPeriodIntervalTime.setText(intervalDays + "天");

        // Dialog mode 1 edits the period length, mode 2 the cycle length
        rlPeriodContinueTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeriodDatePickerDialog dialog = new PeriodDatePickerDialog();
                dialog.setMode(1);
                // The picker opens at the current count, so reopening it shows the last confirmed
                // choice.
                dialog.setInitDate(0, 0, 0, continueDays);
                dialog.setConfirmListener(PeriodSettingsActivity.this);
                dialog.showSelectDateDialog(getSupportFragmentManager());
            }
        });

        rlPeriodIntervalTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeriodDatePickerDialog dialog = new PeriodDatePickerDialog();
                dialog.setMode(2);
                dialog.setInitDate(0, 0,0,intervalDays);
                dialog.setConfirmListener(PeriodSettingsActivity.this);
                dialog.showSelectDateDialog(getSupportFragmentManager());
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that FastClickUtil reports as too soon after the last one on this view ID
                // is ignored, so quick repeated taps do not submit duplicate requests.
                if (!FastClickUtil.notFastClick(v.getId())) {
                    return;
                }

                // The reply goes to the shared subscriber, whose onNext saves the counts and
                // closes the screen.
                PeriodSetReq req = new PeriodSetReq(subscriber, PeriodSettingsActivity.this);
                req.setLastTime(lastTime);
                // Sends the in-memory counts, which can differ from local settings until the
                // request succeeds.
                req.setPeriod(continueDays);
                req.setMonthPeriod(intervalDays);

                RequestExecutor.getInstance().submit(req);

            }
        });
    }

    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.str_period_hleper);

            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onConfirm(int mode, String text) {
        // The mode tells which count the dialog edited, and any other mode is ignored.
        // Integer.parseInt throws on non-numeric text; "28" sets the label to "28天" and the count
        // to 28.
        switch (mode){
            case 1:
                tvPeriodContinueTime.setText(text + "天");
                continueDays = Integer.parseInt(text);
                break;

            case 2:
                tvPeriodIntervalTime.setText(text + "天");
                intervalDays = Integer.parseInt(text);
                break;
        }
    }

    /**
     * Cancelling keeps the previous counts and labels.
     */
    public void onCancel() {

    }


    /**
     * Handles the PeriodSetReq reply; onNext casts to PeriodHomeInfoResult, so any other type
     * throws ClassCastException.
     */
    ApiSubscriber subscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            PeriodHomeInfoResult result = (PeriodHomeInfoResult) o;
            handleResult(result);
        }

        // Stores the accepted values locally and closes the screen
        public void handleResult(PeriodHomeInfoResult result) {
            // Saves under the user who is current now, looked up again rather than taken from
            // field initialisation.
            UserLocalSettings.getInstance().setPeriod(UserSpaceData.getInstance().getCurUserId(), continueDays);
            UserLocalSettings.getInstance().setMonthPeriod(UserSpaceData.getInstance().getCurUserId(), intervalDays);

            // The launching screen receives result code 1 only when the save succeeded.
            PeriodSettingsActivity.this.setResult(1);
            PeriodSettingsActivity.this.finish();
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);

            // Builds the chain again on each error: the dispatcher hands off to
            // AccountErrorHandler, which links to a ToastErrorHandler showing the generic request
            // error text.
            ErrorDispatcher dispatcher =  new ErrorDispatcher();
            AccountErrorHandler accountHelper = new AccountErrorHandler(PeriodSettingsActivity.this);
            ToastErrorHandler toastHelper = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));

            dispatcher.setNextHandler(accountHelper);
            accountHelper.setNextHandler(toastHelper);

            dispatcher.handleError(t);
        }
    };
}
