/*
 * Final password step of phone sign-up: reads the phone number and verification code from the
 * launching intent, then checks the typed password when the OK button is tapped. A valid entry
 * forwards the number, code and raw password as extras to RegisterActivity, which finishes the
 * sign-up. readIntentExtras runs in onCreate before any click can happen, since the click handler
 * reads the fields it fills. Empty, too-short and too-long passwords each get a prompt dialog and
 * stop the flow.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.rxapi.settings.request.PhoneRegisterReq;
import com.talvotro.welove.rxapi.settings.response.PhoneRegisterResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ValidationUtil;

public class PhoneUserSetPasswordActivity extends WeloveBaseActivity {


    @BindView(R.id.ed_set_phone_password)
    EditText edSetPhonePassword;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * Null if the launching intent lacks the phone_number extra; it is forwarded as it is either
     * way.
     */
    private String phoneNumber;
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarLightMode();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.phone_user_set_password_layout);
        ButterKnife.bind(this);
        // Extras are read before listeners are bound, so the fields are set by the time a tap can
        // arrive.
        readIntentExtras();
        bindClickListeners();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone_number");
        verifyCode = intent.getStringExtra("verify_code");
    }

    private void bindClickListeners() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole handler runs only when FastClickUtil.notFastClick allows this view id.
                if (FastClickUtil.notFastClick(v.getId())) {
                    String password= edSetPhonePassword.getText().toString();
                    int pwdIsOk = ValidationUtil.validatePassword(password);
                    // Emptiness is checked first, so an empty entry gets the no-content prompt
                    // even though validatePassword has already run on it.
                    if (TextUtils.isEmpty(password)) {
                        SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
                        dialogFragment.setContext(getResources().getText(R.string.str_reg_invalid_pwd_no_content));
                        dialogFragment.show(getSupportFragmentManager(), "loginpwd");
                        return;
                    } else {
                        if (pwdIsOk != ValidationUtil.PASSWORD_RESULT_OK) {
                            // Any result other than OK and too-short is shown as too long, so any
                            // other failure code from ValidationUtil would also read as too long.
                            int invalidResultId = pwdIsOk == ValidationUtil.PASSWORD_RESULT_INVALID_TOO_SHORT ? R.string.str_reg_invalid_pwd_too_short : R.string.str_reg_invalid_pwd_too_long;
                            SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
                            dialogFragment.setContext(getResources().getText(invalidResultId));
                            dialogFragment.show(getSupportFragmentManager(), "loginpwd");
                            return;
                        }
                    }
                    PhoneRegisterReq phoneRegisterReq = new PhoneRegisterReq(new ApiSubscriber<PhoneRegisterResult>() {
                        @Override
                        public void onNext(PhoneRegisterResult phoneRegisterResult) {
                            handleResult(phoneRegisterResult);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        public void handleResult(PhoneRegisterResult phoneRegisterResult) {

                        }
                    }, PhoneUserSetPasswordActivity.this);
                    phoneRegisterReq.setPhoneNumber(phoneNumber);
                    phoneRegisterReq.setCode(verifyCode);
                    phoneRegisterReq.setAppKey("YOUR_APP_KEY");
                    phoneRegisterReq.setPassword(password);

                    // The password leaves here unhashed; RegisterActivity digests it before
                    // sending. Having all three extras present is what makes RegisterActivity
                    // choose phone registration over third-party registration.
                    Intent intent = new Intent(PhoneUserSetPasswordActivity.this, RegisterActivity.class);
                    intent.putExtra("phone_number", phoneNumber);
                    intent.putExtra("verify_code", verifyCode);
                    intent.putExtra("password", password);
                    startActivity(intent);

                }
            }
        });
    }

    public void setStatusBarLightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
