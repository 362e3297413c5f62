/*
 * Verifies the user's currently bound phone by SMS code before handing off to the screen that
 * binds a new one. Tapping the get-code text starts a two-minute countdown and submits a send
 * request for the verified phone; tapping OK checks that the typed code is six digits and submits
 * a verify request. A successful verify opens BindNewPhoneActivity with request code 1, and its
 * return finishes this screen with RESULT_OK. The area code shown in tvAreaCode can be changed
 * through PhoneCodeSelectedActivity and is read by both requests at tap time. Both requests route
 * failures through an account handler before a toast.
 */
package com.talvotro.welove.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.phonecode.AreaCodeModel;
import com.talvotro.welove.phonecode.PhoneCodeSelectedActivity;
import com.talvotro.welove.rxapi.settings.UserCodeSendReq;
import com.talvotro.welove.rxapi.settings.request.UserCodeVerifyReq;
import com.talvotro.welove.rxapi.settings.response.UserCodeSendResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class UnBindOldPhoneActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_old_phone)
    TextView tvOldPhone;
    @BindView(R.id.tv_old_phone_number)
    TextView tvOldPhoneNumber;
    @BindView(R.id.rl_old_phone)
    RelativeLayout rlOldPhone;
    @BindView(R.id.ed_input_phone_verify)
    EditText edInputPhoneVerify;
    @BindView(R.id.tv_get_message_verify)
    TextView tvGetMessageVerify;
    @BindView(R.id.rl_phone_verify)
    RelativeLayout rlPhoneVerify;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    /**
     * Shared by the get-code listener and the countdown callbacks; it is created once in
     * setupViews and started on each get-code tap.
     */
    private VerifyCountDownTimer verifyTimer;

    @BindView(R.id.ll_area_code)
    LinearLayout llAreaCode;
    @BindView(R.id.tv86)
    TextView tvAreaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unbind_old_phone);
        ButterKnife.bind(this);
        setupToolbar();
        setupViews();
    }

    private void setupViews() {
        // Read once; both listeners capture this value, so the number sent stays the same while
        // the screen is open.
        final String phoneNumber = UserSpaceData.getInstance().getVerifiedPhone();
        tvOldPhoneNumber.setText(phoneNumber);
        // two minutes before another code can be requested
        verifyTimer = new VerifyCountDownTimer(2 * 60 * 1000, 1000);
        tvGetMessageVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request is submitted and runs whether or not the
                // send succeeds, so a failed send still leaves the label untappable until the
                // timer ends.
                verifyTimer.start();
                UserCodeSendReq userCodeSendReq = new UserCodeSendReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSendCodeSuccess((UserCodeSendResult)o);
                    }

                    public void onSendCodeSuccess(UserCodeSendResult t) {
                        // Moves the cursor to the code field once the server accepts the send.
                        edInputPhoneVerify.requestFocus();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The base subscriber's handling runs first, then the dispatcher chain set
                        // up below.
                        super.onError(error);
                        ErrorDispatcher dispatcher = new ErrorDispatcher();

                        AccountErrorHandler accountErrorHandler = new AccountErrorHandler(UnBindOldPhoneActivity.this);
                        ToastErrorHandler handler = new ToastErrorHandler(ResourceUtil.getStr(R.string.send_failed));

                        // account errors are handled first, anything else falls through to the toast
                        dispatcher.addHandler(accountErrorHandler);
                        accountErrorHandler.setNextHandler(handler);

                        dispatcher.dispatch(error);
                    }
                }, UnBindOldPhoneActivity.this);

                // Each send gets a new client id and uses the same NOW_PHONE_VERIFY type as the
                // verify request below.
                userCodeSendReq.setClientId(UniqueIdGenerator.getInstance().newId());
                userCodeSendReq.setPhoneNumber(phoneNumber);
                userCodeSendReq.setType(UserCodeSendReq.NOW_PHONE_VERIFY);
                // Sends whatever area code the label shows at tap time, which onActivityResult
                // updates.
                userCodeSendReq.setAreaCode(UnBindOldPhoneActivity.this.tvAreaCode.getText().toString());

                RequestExecutor.getInstance().submit(userCodeSendReq);
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is handled only when FastClickUtil.notFastClick accepts this view id;
                // otherwise nothing happens.
                if (FastClickUtil.notFastClick(v.getId())) {
                    String areaCode = tvAreaCode.getText().toString();
                    // A code failing isVerifyNumber sends no request and shows no message.
                    if (isVerifyNumber(edInputPhoneVerify.getText().toString())) {
                        UserCodeVerifyReq req = new UserCodeVerifyReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onVerifySuccess((JsonModel)o);
                            }

                            public void onVerifySuccess(JsonModel t) {
                                Intent intent = new Intent(UnBindOldPhoneActivity.this, BindNewPhoneActivity.class);
                                // Request code 1 is the one onActivityResult checks to end this
                                // screen.
                                startActivityForResult(intent, 1);
                            }

                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                ErrorDispatcher dispatcher = new ErrorDispatcher();

                                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(UnBindOldPhoneActivity.this);
                                ToastErrorHandler handler = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_unbind_failed));

                                dispatcher.addHandler(accountErrorHandler);
                                accountErrorHandler.setNextHandler(handler);

                                dispatcher.dispatch(error);
                            }
                        }, UnBindOldPhoneActivity.this);
                        req.setType(UserCodeVerifyReq.NOW_PHONE_VERIFY);
                        req.setPhoneNumber(phoneNumber);
                        req.setCode(edInputPhoneVerify.getText().toString());
                        req.setAreaCode(areaCode);
                        RequestExecutor.getInstance().submit(req);
                    }
                }
            }
        });

        // Opens the area-code picker; its result arrives in onActivityResult under
        // PhoneCodeSelectedActivity.REQUEST_CODE.
        llAreaCode.setOnClickListener(view -> onAreaCodeClick(view));
    }

    private void onAreaCodeClick(View view){
        PhoneCodeSelectedActivity.Companion.startForResult(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick that carries data updates the label; a cancelled picker leaves the
        // previous area code in place.
        if(resultCode == Activity.RESULT_OK && requestCode == PhoneCodeSelectedActivity.REQUEST_CODE){
            if(data != null){
                AreaCodeModel areaCodeModel = (AreaCodeModel) data.getSerializableExtra("AreaCodeModel");
                tvAreaCode.setText(areaCodeModel.getAreaCode());
            }
        }

        // Any return from the bind-new-phone screen, whatever its result code, reports RESULT_OK
        // to this screen's caller and closes it.
        if(requestCode == 1){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Drives the get-code label: on each tick it disables taps and shows the remaining seconds,
     * and when the countdown ends it restores the label text and taps.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetMessageVerify.setClickable(false);
            // Whole seconds left, truncated: 95,400 ms remaining shows 95.
            tvGetMessageVerify.setText(String.format(ResourceUtil.getStr(R.string.verify_startAgain),
                    millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tvGetMessageVerify.setText(ResourceUtil.getStr(R.string.str_get_verify));
            tvGetMessageVerify.setClickable(true);
        }
    }

    private void setupToolbar() {
        // Title and back handling are set only when the toolbar view was bound.
        if (toolbar != null) {
            tvTitle.setText(R.string.old_phone_verify);
            rlBack.setOnClickListener(view -> onBackClick(view));
        }
    }

    private void onBackClick(View view){
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Accepts exactly six ASCII digits and nothing else: "123456" passes, while "12345", "1234567"
     * and "12 456" fail; empty or null text returns false before the regex runs.
     */
    public static boolean isVerifyNumber(String number) {

        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // String.matches tests the whole string, so the pattern needs no anchors.
        return number.matches("\\d{6}");
    }
}
