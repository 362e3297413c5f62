/*
 * Changes the password of a user who knows the current one. The user types the old and new
 * passwords, each field with its own show/hide eye icon, and presses OK. The OK listener filters
 * fast repeat taps, checks the new password's length, and rejects a new password identical to the
 * old. It then submits a PasswordResetReq with both passwords salted and MD5-digested. On success
 * a message is shown and the activity finishes; errors pass through the account handler and then
 * the toast handler.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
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
import com.talvotro.welove.rxapi.settings.request.PasswordResetReq;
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

public class ChangePwdWithPwdActivity extends ScreenLockBaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_input_old_pwd)
    EditText edInputOldPwd;
    @BindView(R.id.iv_change_inputtype_old)
    ImageView ivChangeInputtypeOld;
    @BindView(R.id.rl_old_pwd)
    RelativeLayout rlOldPwd;
    @BindView(R.id.ed_input_new_pwd)
    EditText edInputNewPwd;
    @BindView(R.id.iv_change_inputtype_new)
    ImageView ivChangeInputtypeNew;
    @BindView(R.id.rl_new_pwd)
    RelativeLayout rlNewPwd;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_with_pwd_layout);
        ButterKnife.bind(this);
        initToolbar();
        // Switches the new-password field between masked and plain text, keeping the icon in step
        // with newPwdVisible.
        ivChangeInputtypeNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newPwdVisible) {
                    newPwdVisible = false;
                    ivChangeInputtypeNew.setImageResource(R.drawable.icon_close_eye);
                    edInputNewPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    newPwdVisible = true;
                    ivChangeInputtypeNew.setImageResource(R.drawable.icon_open_eye);
                    edInputNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        // Does the same for the old-password field, driven only by oldPwdVisible, so the two
        // fields toggle independently.
        ivChangeInputtypeOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oldPwdVisible) {
                    oldPwdVisible = false;
                    ivChangeInputtypeOld.setImageResource(R.drawable.icon_close_eye);
                    edInputOldPwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    oldPwdVisible = true;
                    ivChangeInputtypeOld.setImageResource(R.drawable.icon_open_eye);
                    edInputOldPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FastClickUtil.notFastClick(view.getId())){
                    String password = edInputNewPwd.getText().toString();
                    int result = ValidationUtil.validatePassword(password);
                    // Empty is checked before the length result, so a blank field gets the
                    // no-content prompt. Any other failure that is not too short is reported as
                    // too long.
                    if(TextUtils.isEmpty(password)){
                        SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
                        dialog.setContext(getResources().getText(R.string.str_reg_invalid_pwd_no_content));
                        dialog.show(getSupportFragmentManager(), "loginpwd");
                        return;
                    }else if(result != ValidationUtil.PASSWORD_RESULT_OK){
                        int showResId = result == ValidationUtil.PASSWORD_RESULT_INVALID_TOO_SHORT ? R.string.str_reg_invalid_pwd_too_short : R.string.str_reg_invalid_pwd_too_long;
                        SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
                        dialog.setContext(getResources().getText(showResId));
                        dialog.show(getSupportFragmentManager(), "loginpwd");
                        return;
                    }
                    // An exact text comparison: a difference of even one character counts as a new
                    // password, and only an identical string shows the cannot-be-same message.
                    if(!edInputNewPwd.getText().toString().equals(edInputOldPwd.getText().toString())){
                        PasswordResetReq passwordResetReq = new PasswordResetReq(new ApiSubscriber<JsonModel>(){
                            @Override
                            public void onNext(JsonModel jsonModel) {
                                onSuccess(jsonModel);
                            }

                            // No result code is set here; the screen only confirms and closes.
                            public void onSuccess(JsonModel jsonModel) {
                                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_edit_success));
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Errors go first to AccountErrorHandler, which has a
                                // ToastErrorHandler showing the modify-failed text set as its next
                                // handler.
                                ErrorDispatcher dispatcher = new ErrorDispatcher();
                                AccountErrorHandler errorHandler = new AccountErrorHandler(ChangePwdWithPwdActivity.this);
                                ToastErrorHandler nextErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.mofidy_failed));
                                dispatcher.setErrorHandler(errorHandler);
                                errorHandler.setNextHandler(nextErrorHandler);
                                dispatcher.dispatch(e);
                            }
                        }, ChangePwdWithPwdActivity.this);

                        // Both passwords get the same fixed salt appended before MD5, so the
                        // request carries the digests nP and oP rather than the typed text.
                        passwordResetReq.setnP(MD5Utils.digest(edInputNewPwd.getText().toString()+"YOUR_PASSWORD_SALT"));
                        passwordResetReq.setoP(MD5Utils.digest(edInputOldPwd.getText().toString()+"YOUR_PASSWORD_SALT"));
                        RequestExecutor.getInstance().submit(passwordResetReq);
                    }else {
                        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.new_old_pwd_cannot_same));
                    }
                }
            }
        });
    }

    /**
     * Both start false to match the masked fields, and each is read and flipped only by its own
     * eye icon listener.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;

    /**
     * Only when the toolbar view is bound does this set the title and make the back area behave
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

}
