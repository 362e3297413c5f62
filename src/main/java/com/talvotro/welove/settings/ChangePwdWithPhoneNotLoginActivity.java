/*
 * Resets a forgotten password by phone for a user who is not logged in. The user enters an
 * 11-digit phone number, requests an SMS code, then submits the six-digit code together with a new
 * password. onCreate binds the views and wires three listeners. The code button starts
 * VerifyCountDownTimer and submits a PhoneCodeSendReq; the OK button validates all three inputs
 * and then submits a PhoneForgetReq. phoneNumber is shared state that each of these listeners
 * rereads from the input field, and on success the activity returns RESULT_OK and finishes.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.rxapi.settings.request.PhoneCodeSendReq;
import com.talvotro.welove.rxapi.settings.request.PhoneForgetReq;
import com.talvotro.welove.rxapi.settings.response.PhoneCodeSendResult;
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

public class ChangePwdWithPhoneNotLoginActivity extends ScreenLockBaseActivity{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_input_phone_number)
    EditText edInputPhoneNumber;
    @BindView(R.id.rl_phone_layout)
    RelativeLayout rlPhoneLayout;
    @BindView(R.id.ed_input_phone_verify)
    EditText edInputPhoneVerify;
    @BindView(R.id.tv_get_message_verify)
    TextView tvGetMessageVerify;
    @BindView(R.id.rl_verify_layout)
    RelativeLayout rlVerifyLayout;
    @BindView(R.id.ed_set_pwd)
    EditText edSetPwd;
    @BindView(R.id.rl_setpwd_layout)
    RelativeLayout rlSetpwdLayout;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.iv_change_inputtype)
    ImageView ivChangeInputtype;
    @BindView(R.id.iv_eight_six)
    ImageView ivEightSix;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;


    /**
     * Tracks whether edSetPwd shows its text; it starts false to match the masked field and only
     * the eye icon listener flips it.
     */
    private boolean passwordVisible = false;

    /**
     * Holds the last number read from edInputPhoneNumber; both the code listener and the OK
     * listener overwrite it before checking it, so neither depends on the other's read.
     */
    private String phoneNumber;

    /**
     * Created once in onCreate and reused for every code request.
     */
    private VerifyCountDownTimer verifyTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd_with_phone_layout);
        // Binding must come before initToolbar and the listener setup, because both read the bound
        // view fields.
        ButterKnife.bind(this);
        initToolbar();
        // 120000 ms in total with 1000 ms ticks, so the code button stays locked for two minutes
        // while its label counts down once per second.
        verifyTimer = new VerifyCountDownTimer(2*60*1000, 1000);
        tvGetMessageVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = edInputPhoneNumber.getText().toString();

                // Only a number that passes isPhoneNumber starts the countdown and sends a
                // request; any other input only shows a prompt asking for a correct number.
                if(isPhoneNumber(phoneNumber)){
                    //计时
                    verifyTimer.start();

                    // The subscriber's callbacks react to the server reply; nothing is sent until
                    // the request is submitted to RequestExecutor below.
                    PhoneCodeSendReq req = new PhoneCodeSendReq(new ApiSubscriber<PhoneCodeSendResult>(){

                        @Override
                        public void onNext(PhoneCodeSendResult result) {
                            onCodeSent(result);
                        }

                        // Makes the code field focusable and moves focus to it, so the user can
                        // type the SMS code as soon as sending succeeds.
                        public void onCodeSent(PhoneCodeSendResult result) {
                            edInputPhoneVerify.setFocusable(true);
                            edInputPhoneVerify.setFocusableInTouchMode(true);
                            edInputPhoneVerify.requestFocus();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // After the base handling, the error goes through a chain: the
                            // dispatcher hands it to AccountErrorHandler, which has a
                            // ToastErrorHandler carrying the send-failed text set as its next
                            // handler.
                            super.onError(e);
                            ErrorDispatcher dispatcher = new ErrorDispatcher();
                            AccountErrorHandler errorHandler = new AccountErrorHandler(ChangePwdWithPhoneNotLoginActivity.this);
                            ToastErrorHandler nextErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.send_failed));
                            dispatcher.setErrorHandler(errorHandler);
                            errorHandler.setNextHandler(nextErrorHandler);
                            dispatcher.dispatch(e);
                        }
                    }, ChangePwdWithPhoneNotLoginActivity.this);

                    // Each code request gets a fresh id from UniqueIdGenerator.
                    req.setClientId(UniqueIdGenerator.getInstance().newId());
                    req.setPhoneNumber(phoneNumber);
                    //修改密码
                    req.setType(PhoneCodeSendReq.TYPE_FORGET_PWD);

                    RequestExecutor.getInstance().submit(req);


                }else {
                    ResourceUtil.showMsg(R.string.verify_please_rightNumber);
                }

            }
        });

        // Switches edSetPwd between masked and visible text and swaps the eye icon so it matches
        // passwordVisible.
        ivChangeInputtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    passwordVisible = false;
                    ivChangeInputtype.setImageResource(R.drawable.icon_close_eye);
                    edSetPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordVisible = true;
                    ivChangeInputtype.setImageResource(R.drawable.icon_open_eye);
                    edSetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = edInputPhoneNumber.getText().toString();
                // FastClickUtil.notFastClick filters repeated taps on the same view id, so a quick
                // double tap does not submit twice.
                if(FastClickUtil.notFastClick(view.getId())){
                    // The phone number must pass isPhoneNumber and the code must be exactly six
                    // digits. If either fails, one combined message is shown and nothing is sent.
                    if(isPhoneNumber(phoneNumber) && isVerifyNumber(edInputPhoneVerify.getText().toString())){
                        String password = edSetPwd.getText().toString();
                        int result = ValidationUtil.validatePassword(password);
                        // The empty check runs before the result is tested, so a blank field gets
                        // the no-content prompt instead of a length error, even though result is
                        // computed first.
                        if(TextUtils.isEmpty(password)){
                            SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
                            dialog.setContext(getResources().getText(R.string.str_reg_invalid_pwd_no_content));
                            dialog.show(getSupportFragmentManager(), "loginpwd");
                            return;
                        }else if(result != ValidationUtil.PASSWORD_RESULT_OK){
                            // Any failing result other than too short is reported with the
                            // too-long message.
                            int showResId = result == ValidationUtil.PASSWORD_RESULT_INVALID_TOO_SHORT ? R.string.str_reg_invalid_pwd_too_short : R.string.str_reg_invalid_pwd_too_long;
                            SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
                            dialog.setContext(getResources().getText(showResId));
                            dialog.show(getSupportFragmentManager(), "loginpwd");
                            return;
                        }

                        PhoneForgetReq phoneForgetReq = new PhoneForgetReq(new ApiSubscriber<JsonModel>(){
                            @Override
                            public void onNext(JsonModel jsonModel) {
                                onSuccess(jsonModel);
                            }

                            public void onSuccess(JsonModel jsonModel) {
                                // RESULT_OK tells the launching screen that the reset went through
                                // before this screen closes.
                                setResult(RESULT_OK);
                                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_edit_success));
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ErrorDispatcher dispatcher = new ErrorDispatcher();
                                AccountErrorHandler errorHandler = new AccountErrorHandler(ChangePwdWithPhoneNotLoginActivity.this);
                                // Uses the same handler chain as the code request, but the
                                // fallback toast shows the modify-failed text.
                                ToastErrorHandler nextErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.mofidy_failed));
                                dispatcher.setErrorHandler(errorHandler);
                                errorHandler.setNextHandler(nextErrorHandler);
                                dispatcher.dispatch(e);
                            }
                        },ChangePwdWithPhoneNotLoginActivity.this);

                        phoneForgetReq.setPhoneNumber(phoneNumber);
                        phoneForgetReq.setCode(edInputPhoneVerify.getText().toString());
                        phoneForgetReq.setAppKey("YOUR_APP_KEY");

                        // The typed password is not sent. It is joined with a fixed salt and
                        // MD5-digested, and that digest is sent as nP.
                        phoneForgetReq.setnP(MD5Utils.digest(password+"YOUR_PASSWORD_SALT"));

                        RequestExecutor.getInstance().submit(phoneForgetReq);
                    }else {
                        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.verify_rightNumber_rightMessage));
                    }

                }
            }
        });




    }

    /**
     * Only when the toolbar view is present does this set the title and make the back area act
     * like the system back press.
     */
    private  void initToolbar(){
        if(toolbar !=null){
            tvTitle.setText(R.string.str_forgot_btn);
            rlBack.setOnClickListener(view -> {
                onBackClicked(view);
            });
        }
    }

    private void  onBackClicked(View view){
        onBackPressed();
    }

    //判断是否是手机号
    public static boolean isPhoneNumber(String phone) {

        // Null or empty input returns false before any matching.
        if(TextUtils.isEmpty(phone)) return false;

        // String.matches must cover the whole input, so this needs exactly 11 digits starting with
        // 1. For example, 12345678901 passes, while 1234567890 (10 digits) and 22345678901 fail.
        String regex = "[1]\\d{10}";
        return phone.matches(regex);
    }

    //判断是否是验证码
    public static boolean isVerifyNumber(String verifyNumber){
        if(TextUtils.isEmpty(verifyNumber)) return false;
        // Also a whole-string match: 123456 passes, while 12345 and 12345a fail.
        String verifyRegEx = "\\d{6}";
        return verifyNumber.matches(verifyRegEx);
    }

    /**
     * An inner class, so its callbacks can reach tvGetMessageVerify of the enclosing activity.
     */
    class  VerifyCountDownTimer extends CountDownTimer{

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the code button unclickable on every tick, so no new request can be sent while
            // the countdown runs.
            tvGetMessageVerify.setClickable(false);
            // Puts the remaining whole seconds into the countdown text; for example, 119500 ms
            // left gives 119500/1000 = 119.
            tvGetMessageVerify.setText(String.format(ResourceUtil.getStr(R.string.verify_startAgain), millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label goes back to its normal text and the button
            // accepts clicks again.
            tvGetMessageVerify.setText(ResourceUtil.getStr(R.string.str_get_verify));
            tvGetMessageVerify.setClickable(true);
        }
    }

}
