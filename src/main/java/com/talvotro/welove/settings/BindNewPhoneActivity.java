/*
 * Lets the user verify a new phone number in two taps. The send button validates the number,
 * starts a two-minute countdown that locks the button, and submits a UserCodeSendReq. The OK
 * button validates the number and a six-digit code and submits a UserCodeVerifyReq; on success the
 * number is stored in UserSpaceData and the activity finishes with RESULT_OK. tvAreaCode is shared
 * state: onActivityResult rewrites it after the picker opened from llAreaCode, it decides whether
 * the 11-digit format check applies, and both requests send it. Views must be bound in onCreate
 * before any listener or the timer touches them.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.talvotro.welove.phonecode.AreaCodeModel;
import com.talvotro.welove.phonecode.PhoneCodeSelectedActivity;
import com.talvotro.welove.pair.UniqueIdGenerator;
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
import com.talvotro.welove.user.UserSpaceData;

public class BindNewPhoneActivity extends ScreenLockBaseActivity {
    @BindView(R.id.ed_input_phone_number)
    EditText edInputPhoneNumber;
    @BindView(R.id.ed_input_phone_verify)
    EditText edInputPhoneVerify;
    @BindView(R.id.rl_phone_layout)
    RelativeLayout rlPhoneLayout;
    @BindView(R.id.rl_verify_layout)
    RelativeLayout rlVerifyLayout;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_area_code)
    LinearLayout llAreaCode;
    @BindView(R.id.iv_eight_six)
    ImageView ivEightSix;
    @BindView(R.id.tv86)
    TextView tvAreaCode;
    @BindView(R.id.tv_get_message_verify)
    TextView tvGetMessageVerify;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Created once in onCreate and reused for every send tap.
     */
    private BindNewPhoneVerifyTimer verifyTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_new_phone_layout);
        ButterKnife.bind(this);
        initToolbar();
        // 120000 ms in total with a tick every 1000 ms, so the send button stays locked for two
        // minutes and its label counts down once per second.
        verifyTimer = new BindNewPhoneVerifyTimer(120000, 1000);
        tvGetMessageVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String areaCode = tvAreaCode.getText().toString();
                String telNumber = edInputPhoneNumber.getText().toString();
                // The format check runs only when the area code is 86 or the number is empty. For
                // example, area 44 with "12345" goes straight through, while area 86 with "12345",
                // or any area with an empty number, is rejected by isPhoneNumber.
                if(!areaCode.equals("86") && !TextUtils.isEmpty(telNumber)){

                }else{
                    if(!isPhoneNumber(telNumber)){
                        ResourceUtil.showMsg(R.string.verify_please_rightNumber);
                        return;
                    }
                }
                // The countdown starts before the request is sent, so the button stays locked for
                // the full two minutes even when the request fails.
                verifyTimer.start();
                UserCodeSendReq req = new UserCodeSendReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSendResult((UserCodeSendResult)o);
                    }

                    // An isUsed of 0 makes the code field focusable in both modes and focuses it.
                    // Any other value only shows the already-registered message, and the countdown
                    // keeps running.
                    public void handleSendResult(UserCodeSendResult result) {
                        if (result.getIsUsed() == 0) {
                            edInputPhoneVerify.setFocusable(true);
                            edInputPhoneVerify.setFocusableInTouchMode(true);
                            edInputPhoneVerify.requestFocus();
                        } else {
                            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.phone_number_is_registed));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        // The throwable goes to a dispatcher holding one AccountErrorHandler,
                        // which is given a ToastErrorHandler carrying the send-failed text.
                        ErrorDispatcher dispatcher = new ErrorDispatcher();
                        AccountErrorHandler handler = new AccountErrorHandler(BindNewPhoneActivity.this);
                        ToastErrorHandler messageHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.send_failed));
                        dispatcher.addHandler(handler);
                        handler.setToastHandler(messageHandler);
                        dispatcher.dispatch(t);
                    }
                }, BindNewPhoneActivity.this);
                // Each send gets a fresh client id; the number is read from the field again, which
                // holds the same text as telNumber here.
                req.setClientId(UniqueIdGenerator.getInstance().newId());
                req.setPhoneNumber(edInputPhoneNumber.getText().toString());
                req.setType(UserCodeSendReq.CHANGE_PHONE_VERIFY);
                req.setAreaCode(areaCode);
                RequestExecutor.getInstance().submit(req);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap proceeds only when FastClickUtil.notFastClick accepts this view id.
                if (FastClickUtil.notFastClick(view.getId())) {
                    String cutAreaCode = tvAreaCode.getText().toString();
                    // For area code 86, a malformed number ends the tap silently, with no message;
                    // other area codes skip the format check.
                    if(cutAreaCode.equals("86")){
                        if(!isPhoneNumber(edInputPhoneNumber.getText().toString())){
                            return;
                        }
                    }
                    // The code must be exactly six digits, such as "123456"; anything else also
                    // returns without a message.
                    if(!isVerifyNumber(edInputPhoneVerify.getText().toString())){
                        return;
                    }
                    UserCodeVerifyReq req = new UserCodeVerifyReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleVerifyResult((JsonModel) o);
                        }

                        public void handleVerifyResult(JsonModel result) {
                            // The number is read from the field when the response arrives, so it
                            // is whatever the field holds at that moment.
                            UserSpaceData.getInstance().setVerifiedPhone(edInputPhoneNumber.getText().toString());
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);

                            ErrorDispatcher dispatcher = new ErrorDispatcher();
                            AccountErrorHandler handler = new AccountErrorHandler(BindNewPhoneActivity.this);
                            ToastErrorHandler messageHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.mofidy_failed));
                            dispatcher.addHandler(handler);
                            handler.setToastHandler(messageHandler);
                            dispatcher.dispatch(t);

                        }
                    }, BindNewPhoneActivity.this);
                    // Uses the same CHANGE_PHONE_VERIFY type as the send request, with the area
                    // code captured at the start of the tap.
                    req.setType(UserCodeVerifyReq.CHANGE_PHONE_VERIFY);
                    req.setPhoneNumber(edInputPhoneNumber.getText().toString());
                    req.setCode(edInputPhoneVerify.getText().toString());
                    req.setAreaCode(cutAreaCode);
                    RequestExecutor.getInstance().submit(req);
                }

            }
        });

        llAreaCode.setOnClickListener(v -> openAreaCodeSelector(v));
    }

    private void openAreaCodeSelector(View v) {
        PhoneCodeSelectedActivity.Companion.startForResult(this);
    }

    private void initToolbar() {
        // The title and back handler are set only when the toolbar was bound.
        if (toolbar != null) {
            tvTitle.setText(R.string.new_phone_verify);
            rlBack.setOnClickListener(v -> onBackClick(v));
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Each tick disables the send button and writes the remaining whole seconds into the
     * verify_startAgain format; finish restores the original label and clickability.
     */
    class BindNewPhoneVerifyTimer extends CountDownTimer {


        public BindNewPhoneVerifyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetMessageVerify.setClickable(false);
            // Integer division truncates, so 119500 ms left shows as 119.
            tvGetMessageVerify.setText(String.format(ResourceUtil.getStr(R.string.verify_startAgain), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tvGetMessageVerify.setText(ResourceUtil.getStr(R.string.str_get_verify));
            tvGetMessageVerify.setClickable(true);
        }
    }
    //判断手机格式是否正确
    public static boolean isPhoneNumber(String str){
        // Null or empty fails first, so matches is never called on null. Otherwise the whole
        // string must be a 1 followed by exactly ten digits: "13800138000" passes, while
        // "+8613800138000" and ten-digit numbers fail.
        if(TextUtils.isEmpty(str)){
            return false;
        }
        return str.matches("[1]\\d{10}");
    }

    /**
     * matches tests the whole string, so only exactly six digits pass: "012345" passes, while
     * "12345" and "1234567" fail.
     */
    public static boolean isVerifyNumber(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        return str.matches("\\d{6}");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4369: result of the area code picker
        if(resultCode == RESULT_OK && requestCode == PhoneCodeSelectedActivity.REQUEST_CODE){
            // A null intent is ignored. Otherwise the chosen AreaCodeModel's code replaces the
            // label text, which later decides validation and is sent with both requests.
            if(data != null){
                AreaCodeModel areaCodeModel = (AreaCodeModel) data.getSerializableExtra("AreaCodeModel");
                tvAreaCode.setText(areaCodeModel.getAreaCode());
            }
        }
    }
}
