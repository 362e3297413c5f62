/*
 * Binds a phone number and sets a password in two steps. The send button validates the number,
 * starts a two-minute countdown that locks the button, and submits a UserCodeSendReq of type
 * TP_BIND_PHONE. The OK button validates the number, a six-digit code and the password;
 * submitBinding then sends a UserCodeVerifyReq carrying the code and a digest of the password. On
 * success the number is stored in UserSpaceData and the activity finishes with RESULT_OK.
 * tvAreaCode holds the selected area code; onActivityResult rewrites it after the picker, and it
 * governs both validation and the requests.
 */
package com.talvotro.welove.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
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
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ValidationUtil;
import com.talvotro.welove.user.UserSpaceData;

public class BindPhoneActivity extends ScreenLockBaseActivity {

    public static int REQUEST_CODE_PHONE_VERIFY = 501;

    @BindView(R.id.ed_input_phone_number)
    EditText edInputPhoneNumber;
    @BindView(R.id.ed_input_phone_verify)
    EditText edInputPhoneVerify;
    @BindView(R.id.ed_set_pwd)
    EditText edSetPwd;
    @BindView(R.id.iv_change_inputtype)
    ImageView ivChangeInputtype;
    @BindView(R.id.rl_phone_layout)
    RelativeLayout rlPhoneLayout;
    @BindView(R.id.rl_verify_layout)
    RelativeLayout rlVerifyLayout;
    @BindView(R.id.rl_setpwd_layout)
    RelativeLayout rlSetpwdLayout;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.ll_area_code)
    LinearLayout llAreaCode;
    @BindView(R.id.tv86)
    TextView tvAreaCode;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_get_message_verify)
    TextView tvGetMessageVerify;

    /**
     * Created in initListeners and started by sendVerifyCode; its ticks keep the send button
     * unclickable.
     */
    private BindPhoneVerifyTimer verifyTimer;

    /**
     * Tracks which input type the password field has now; it starts hidden.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_layout);

        ButterKnife.bind(this);
        initToolbar();
        initListeners();
    }

    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.str_add_phone);
            rlBack.setOnClickListener(v -> onBackClick(v));
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void initListeners() {
        tvOk.setClickable(false);
        // 120000 ms in total with a tick every 1000 ms: two minutes of countdown in whole-second
        // steps.
        verifyTimer = new BindPhoneVerifyTimer(120000, 1000);
        tvGetMessageVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String telNumber = edInputPhoneNumber.getText().toString();
                String areaCode = tvAreaCode.getText().toString();

                // The format check runs only when the area code is 86 or empty. A code such as 44
                // skips the check entirely, while area 86 with "12345" shows the right-number
                // message and stops.
                if(!areaCode.equals("86") && !TextUtils.isEmpty(areaCode)){

                }else{
                    if(!isMobile(telNumber)){
                        ResourceUtil.showMsg(R.string.verify_please_rightNumber);
                        return;
                    }
                }
                // sendVerifyCode starts the countdown first. The send button is then disabled at
                // once rather than waiting for the first tick.
                sendVerifyCode(telNumber, areaCode);
                edInputPhoneVerify.requestFocus();
                tvGetMessageVerify.setClickable(false);
            }
        });
        ivChangeInputtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between hidden and shown. Hidden uses the text class with the password
                // variation and the closed-eye icon; shown uses the visible-password variation and
                // the open-eye icon.
                if (passwordVisible) {
                    passwordVisible = false;
                    ivChangeInputtype.setImageResource(R.drawable.icon_close_eye);
                    edSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordVisible = true;
                    ivChangeInputtype.setImageResource(R.drawable.icon_open_eye);
                    edSetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        edInputPhoneVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here. The click handler still requires six digits
                // through isMessageHasSix.
                if (s.toString().length() == 6) {
                    tvOk.setClickable(true);
                } else {
                    tvOk.setClickable(false);
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless FastClickUtil.notFastClick accepts this view id.
                if (FastClickUtil.notFastClick(view.getId())) {
                    String telNumber = edInputPhoneNumber.getText().toString();
                    String message = edInputPhoneVerify.getText().toString();
                    String password = edSetPwd.getText().toString();
                    String cutAreaCode = tvAreaCode.getText().toString();
                    // One message covers both failures. The number is checked only for area code
                    // 86, and the code must be exactly six digits in every case; for example, area
                    // 86 with "13800138000" and code "12345" is rejected because of the code.
                    if((cutAreaCode.equals("86") && !isMobile(telNumber)) || !isMessageHasSix(message)) {
                        ResourceUtil.showMsg(R.string.verify_rightNumber_rightMessage);
                        return;
                    }

                    // The verdict is computed first, but an empty password is reported before the
                    // verdict is looked at, in its own dialog.
                    int pwdValidateResult = ValidationUtil.validatePassword(password);
                    if (TextUtils.isEmpty(password)) {
                        SimplePromptDialogFragment tip = new SimplePromptDialogFragment();
                        tip.setContext(getResources().getText(R.string.str_reg_invalid_pwd_no_content));
                        tip.show(getSupportFragmentManager(), "loginpwd");
                        return;
                    }
                    if (pwdValidateResult != ValidationUtil.PASSWORD_RESULT_OK) {
                        int messageId;
                        // Any non-OK result other than TOO_SHORT is shown as too long, so any
                        // other result code from ValidationUtil also gets that message.
                        if (pwdValidateResult == ValidationUtil.PASSWORD_RESULT_INVALID_TOO_SHORT) {
                            messageId = R.string.str_reg_invalid_pwd_too_short;
                        } else {
                            messageId = R.string.str_reg_invalid_pwd_too_long;
                        }
                        SimplePromptDialogFragment tip = new SimplePromptDialogFragment();
                        tip.setContext(getResources().getText(messageId));
                        tip.show(getSupportFragmentManager(), "loginpwd");
                        return;
                    }

                    // Reached only after the number, the code and the password have all passed.
                    submitBinding(telNumber, message, password);
                }
            }
        });
        llAreaCode.setOnClickListener(v -> openAreaCodeSelector(v));
    }

    private void openAreaCodeSelector(View v) {
        PhoneCodeSelectedActivity.Companion.startForResult(this);
    }

    /**
     * The countdown starts before submitting, so a failed request still leaves the send button
     * locked until onFinish.
     */
    private void sendVerifyCode(String telNumber, String areaCode) {
        verifyTimer.start();
        UserCodeSendReq req = new UserCodeSendReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleSendResult((UserCodeSendResult) o);
            }

            public void handleSendResult(UserCodeSendResult result) {
                // An isUsed of 0 focuses the code field; any other value shows the
                // already-registered message while the countdown keeps running.
                if (result.getIsUsed() == 0) {
                    edInputPhoneVerify.requestFocus();
                } else {
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.phone_number_is_registed));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                // The throwable goes to a dispatcher holding one AccountErrorHandler, which is
                // given a ToastErrorHandler with the send-failed text.
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler handler = new AccountErrorHandler(BindPhoneActivity.this);
                ToastErrorHandler messageHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.send_failed));
                dispatcher.addHandler(handler);
                handler.setToastHandler(messageHandler);
                dispatcher.dispatch(t);
            }
        }, BindPhoneActivity.this);
        // Each send gets a fresh client id; the verify request in submitBinding sets none.
        req.setClientId(UniqueIdGenerator.getInstance().newId());
        req.setPhoneNumber(telNumber);
        req.setType(UserCodeSendReq.TP_BIND_PHONE);
        req.setAreaCode(areaCode);
        RequestExecutor.getInstance().submit(req);
    }

    private void submitBinding(String telNumber, String message, String password) {
        UserCodeVerifyReq req = new UserCodeVerifyReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleVerifyResult((JsonModel) o);
            }

            public void handleVerifyResult(JsonModel result) {
                // telNumber is the value captured when OK was tapped, not the field's current
                // text.
                UserSpaceData.getInstance().setVerifiedPhone(telNumber);
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_set_success));
                setResult(RESULT_OK);
                // Toggles the soft keyboard with HIDE_NOT_ALWAYS before finish closes the screen.
                InputMethodManager imm = (InputMethodManager) BindPhoneActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler handler = new AccountErrorHandler(BindPhoneActivity.this);
                // Failures use the same dispatcher arrangement as the send request, with the
                // group_feed_operation_failed text.
                ToastErrorHandler messageHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                dispatcher.addHandler(handler);
                handler.setToastHandler(messageHandler);
                dispatcher.dispatch(t);

            }
        }, this);
        req.setPhoneNumber(telNumber);
        req.setCode(message);
        // The password plus a fixed suffix goes through MD5Utils.digest, and only that digest is
        // put on the request.
        req.setPassword(MD5Utils.digest(password + "YOUR_PASSWORD_SALT"));
        req.setType(UserCodeVerifyReq.TP_BIND_PHONE);
        // The area code is read from the label at submit time; this is the same text that decided
        // validation in the click handler.
        req.setAreaCode(tvAreaCode.getText().toString());
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * 校验手机号码是否合法
     */
    public static boolean isMobile(String mobileNumber) {
        // Null or empty returns false. Otherwise the whole string must be a 1 plus ten more
        // digits: "13912345678" passes, while "2391234567" fails.
        if(TextUtils.isEmpty(mobileNumber)) {
            return false;
        }
        return mobileNumber.matches("[1]\\d{10}");
    }
    public static boolean isMessageHasSix(String number){
        // Exactly six digits over the whole string: "000000" passes, while "00000" and "12a456"
        // fail.
        if(TextUtils.isEmpty(number)){
            return false;
        }
        return number.matches("\\d{6}");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4369: result of the area code picker
        if(resultCode == RESULT_OK && requestCode == PhoneCodeSelectedActivity.REQUEST_CODE){
            // A missing intent leaves the area code unchanged. Otherwise the chosen code becomes
            // the label text used by validation and by both requests.
            if(data !=null){
                AreaCodeModel areaCodeModel = (AreaCodeModel) data.getSerializableExtra("AreaCodeModel");
                tvAreaCode.setText(areaCodeModel.getAreaCode());
            }
        }
    }
    /**
     * Each tick disables the send button and shows the remaining whole seconds, so 119500 ms shows
     * as 119; finish restores the label and clickability.
     */
    class BindPhoneVerifyTimer extends CountDownTimer {

        public BindPhoneVerifyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetMessageVerify.setClickable(false);
            tvGetMessageVerify.setText(String.format(ResourceUtil.getStr(R.string.verify_startAgain), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tvGetMessageVerify.setText(R.string.str_get_verify);
            tvGetMessageVerify.setClickable(true);
        }
    }
}
