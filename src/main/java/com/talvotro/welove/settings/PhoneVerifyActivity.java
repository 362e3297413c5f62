/*
 * Full-screen screen that verifies a phone number by SMS. The get-code button checks the number
 * and asks the server to send a code, and a 60-second countdown starts only if that succeeds. The
 * verify button checks the number and the six-digit code and submits them. Both requests go
 * through NetworkClient, and their failures pass along a chain of error handlers that ends in a
 * message-prefix fallback. After a successful verification the phone is stored in UserSpaceData, a
 * success result is set and the screen closes with a slide-down animation, the same exit used by
 * the back key and the close button.
 */
package com.talvotro.welove.settings;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.databinding.PhoneVerifyBinding;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.verify.RequestMessageSend;
import com.talvotro.welove.model.send.verify.VerifySent;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.ErrorDispatcher;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.RegisterErrorHandler;
import com.talvotro.welove.network.error.VerifyCodeErrorHandler;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class PhoneVerifyActivity extends ScreenLockFullActivity {
    private PhoneVerifyBinding binding;
    /**
     * Read from the "verify_type" intent extra and null when the extra is absent, which the checks
     * in initViews allow for.
     */
    private String verifyType;

    /**
     * Created in initViews and started only after the send-code request succeeds; while it runs it
     * keeps the get-code button disabled.
     */
    private VerifyCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = DataBindingUtil.setContentView(this, R.layout.phone_verify_layout);
        verifyType = getIntent().getStringExtra("verify_type");
        initViews();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Swaps the get-code button background for one that ResourceUtil builds from the button's
        // current drawable state.
        binding.getCodeButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.getCodeButton.getBackground().getCurrent()));	// 倒计时按钮

        // 获取验证码
        binding.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_qos", "param_group_get_verify_code", "total_count");
                String phoneNumber = binding.phoneEdit.getText().toString();
                // The button is disabled at once so that a second tap cannot send another request
                // while the first is pending; resetVerifyButton re-enables it on failure, and the
                // countdown's onFinish re-enables it after success.
                if (isValidPhone(phoneNumber)) {
                    sendVerifyCode(phoneNumber);
                    binding.codeEdit.requestFocus();
                    binding.getCodeButton.setClickable(false);
                } else {
                    FlurryUtil.logEvent("event_qos", "param_group_get_verify_code", "format_error");
                    ResourceUtil.showMsg(R.string.verify_please_rightNumber);
                }
            }
        });

        /** 60秒倒计时 */
        countDownTimer = new VerifyCountDownTimer(60000, 1000);

        // 立即验证
        binding.verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_qos", "param_group_verify_phone", "total_count");
                String phone = binding.phoneEdit.getText().toString();
                String message = binding.codeEdit.getText().toString();
                // Both checks must pass before sending; the verify button is then swapped for the
                // progress view, and only the failure callback swaps them back.
                if (isValidPhone(phone) && isValidCode(message)) {
                    binding.verifyButton.setVisibility(View.GONE);
                    binding.verifyProgress.setVisibility(View.VISIBLE);
                    submitVerifyCode(phone, message);
                } else {
                    FlurryUtil.logEvent("event_qos", "param_group_verify_phone", "format_error");
                    ResourceUtil.showMsg(R.string.verify_rightNumber_rightMessage);
                }
            }
        });

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        String title = ResourceUtil.getStr(R.string.ab_life_home_v4_group_btn);
        String btnName = ResourceUtil.getStr(R.string.publish_post);

        if (verifyType != null) {
            if (verifyType.equals("group_comment")) {
                String actionName = ResourceUtil.getStr(R.string.str_comments);
            } else if (verifyType.equals("life_comment")) {
                title = ResourceUtil.getStr(R.string.ab_life_home_v4_life_btn);
                String actionName = ResourceUtil.getStr(R.string.str_comments);
            }
        }

    }

    /**
     * 提交短信验证码
     */
    private void submitVerifyCode(final String phone, String verifyCode) {
        // Posts the number and code to the verify endpoint; on failure the progress view is hidden
        // again, while on success the activity simply closes.
        VerifySent verifySent = new VerifySent("/v5/code/verify");
        verifySent.setPhoneNumber(phone);
        verifySent.setVerifyCode(verifyCode);
        NetworkClient networkManager = NetworkClient.getInstance(getApplicationContext());
        networkManager.sendRequest(verifySent, SimpleReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                ResourceUtil.showMsg(R.string.verify_success);
                // Stores the verified number and reports
                // LoginPhoneVerifyActivity.RESULT_CODE_PHONE_SUCCESS to the caller before closing.
                UserSpaceData.getInstance().setVerifiedPhone(phone);
                setResult(LoginPhoneVerifyActivity.RESULT_CODE_PHONE_SUCCESS);
                closeActivity();
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                binding.verifyButton.setVisibility(View.VISIBLE);
                binding.verifyProgress.setVisibility(View.GONE);

                // The error is offered to the dispatcher, then the kick-out handler, then the
                // verify-code handler, then the request_error-prefixed message handler, in the
                // order setNextHandler links them; the links must all be set before handle runs.
                ErrorDispatcher errorHandler = new ErrorDispatcher();
                KickOutErrorHandler errorTip = new KickOutErrorHandler(PhoneVerifyActivity.this);
                VerifyCodeErrorHandler errorTipMessage = new VerifyCodeErrorHandler();
                MessagePrefixErrorHandler errorInfo = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));

                errorHandler.setNextHandler(errorTip);
                errorTip.setNextHandler(errorTipMessage);
                errorTipMessage.setNextHandler(errorInfo);
                errorHandler.handle(error);
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(final String phone) {
        RequestMessageSend requestMessageSend = new RequestMessageSend("/v5/code/send");
        // Each send request gets a fresh client id from UniqueIdGenerator.
        String clientId = UniqueIdGenerator.getInstance().newId();
        requestMessageSend.setPhoneNumber(phone);
        requestMessageSend.setClientId(clientId);

        NetworkClient networkManager = NetworkClient.getInstance(getApplicationContext());
        networkManager.sendRequest(requestMessageSend, SimpleReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive data) {
                // The countdown starts only once the server has accepted the send; the button has
                // been unclickable since the tap.
                countDownTimer.start();
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                // Re-enables the get-code button so that the user can retry at once, since no
                // countdown was started.
                resetVerifyButton();

                ErrorDispatcher errorHandler = new ErrorDispatcher();
                KickOutErrorHandler errorTip = new KickOutErrorHandler(PhoneVerifyActivity.this);
                RegisterErrorHandler errorTipDisplay = new RegisterErrorHandler();
                MessagePrefixErrorHandler errorInfo = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.verify_getmsg_fail));

                errorHandler.setNextHandler(errorTip);
                // Unlike the verify path, this chain uses RegisterErrorHandler and falls back to the
                // verify_getmsg_fail text.
                errorTip.setNextHandler(errorTipDisplay);
                errorTipDisplay.setNextHandler(errorInfo);
                errorHandler.handle(error);
            }
        });
    }

    /**
     * Inner class so that its callbacks can reach binding; it ticks once a second while the button
     * shows the seconds left.
     */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            binding.getCodeButton.setClickable(false);
            // The remaining whole seconds are formatted into verify_startAgain; for example, 42500
            // ms left gives 42500 / 1000 = 42 by integer division.
            binding.getCodeButton.setText(String.format(ResourceUtil.getStr(R.string.verify_startAgain), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets back its original label and becomes
            // clickable again.
            binding.getCodeButton.setText(R.string.verify_point);
            binding.getCodeButton.setClickable(true);
        }
    }

    private void closeActivity() {
        finish();
        // Called right after finish, so the exit uses activity_transition_out_to_bottom with no
        // enter animation.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    private void resetVerifyButton() {
        // Same end state as VerifyCountDownTimer.onFinish, used when the send request fails.
        binding.getCodeButton.setText(R.string.verify_point);
        binding.getCodeButton.setClickable(true);
    }

    /**
     * 判断手机号格式是否合法
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // Accepts exactly 11 digits whose first is 1; matches tests the whole string, so
            // spaces, a plus sign or a country code make it fail.
            return phone.matches("[1]\\d{10}");
        }
    }

    /**
     * 判断验证码是否合法
     */
    public static boolean isValidCode(String vCode) {
        if (TextUtils.isEmpty(vCode)) {
            return false;
        } else {
            // Accepts exactly six digits, so "123456" passes while "12345" or "12a456" fail.
            return vCode.matches("\\d{6}");
        }
    }
}
