/*
 * Lets a user with a verified phone set a new password by SMS code. onCreate binds the views,
 * shows the stored verified phone and attaches three click handlers. One requests a code and
 * starts a 120-second resend countdown, one switches the password field between masked and shown,
 * and one validates the code and password before submitting the change. Both requests read the
 * area code from tvAreaCode, which the picker result can replace in onActivityResult. A successful
 * change records the phone as verified, returns RESULT_OK and closes the screen.
 */
package com.talvotro.welove.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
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
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.phonecode.PhoneCodeSelectedActivity;
import com.talvotro.welove.phonecode.AreaCodeModel;
import com.talvotro.welove.rxapi.settings.UserCodeSendReq;
import com.talvotro.welove.rxapi.settings.request.UserCodeVerifyReq;
import com.talvotro.welove.rxapi.settings.response.UserCodeSendResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ValidationUtil;

public class ChangePwdWithPhoneActivity extends ScreenLockBaseActivity  {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.tv_old_phone_number)
  TextView tvOldPhoneNumber;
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
  @BindView(R.id.iv_back)
  ImageView ivBack;
  @BindView(R.id.rl_back)
  RelativeLayout rlBack;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.ll_area_code)
  LinearLayout llAreaCode;
  @BindView(R.id.tv86)
  TextView tvAreaCode;


  /**
   * Loaded once in onCreate from UserSpaceData and used unchanged as the number for both the send
   * request and the verify request.
   */
  private String phoneNumber;
  /**
   * Starts false, so the first tap on the eye icon switches the field to visible.
   */
  private boolean passwordVisible = false;

  /**
   * Built in onCreate; it drives the label and clickability of tvGetMessageVerify during the
   * resend wait.
   */
  private ResendCountDownTimer countDownTimer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.change_pwd_with_phone_layout);

    // Binding must follow setContentView and precede every use of the fields below.
    ButterKnife.bind(this);

    setupToolbar();

    phoneNumber = UserSpaceData.getInstance().getVerifiedPhone();
    tvOldPhoneNumber.setText(phoneNumber);

    // The timer runs 120 * 1000 ms with a 1000 ms tick, so the label counts down once a second
    // from about 119 to 0.
    countDownTimer = new ResendCountDownTimer(120 * 1000, 1000);

    tvGetMessageVerify.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The countdown starts on the click itself, and its first tick makes the button
        // unclickable until onFinish.
        countDownTimer.start();
        UserCodeSendReq req = new UserCodeSendReq(new ApiSubscriber<UserCodeSendResult>() {
          @Override
          public void onNext(UserCodeSendResult result) {
            handleSendResult(result);
          }

          @Override
          public void onError(Throwable throwable) {
            super.onError(throwable);
            // Errors pass through a chain: AccountErrorHandler is registered with the dispatcher
            // and ToastErrorHandler, carrying the send-failed text, is linked as its next handler.
            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler handler = new AccountErrorHandler(ChangePwdWithPhoneActivity.this);

            ToastErrorHandler handler2 = new ToastErrorHandler(ResourceUtil.getStr(R.string.send_failed));
            dispatcher.addHandler(handler);
            handler.setNextHandler(handler2);

            dispatcher.dispatch(throwable);
          }

          public void handleSendResult(UserCodeSendResult result) {

          }
        }, ChangePwdWithPhoneActivity.this);

        // Each send request gets a fresh client id from UniqueIdGenerator.
        req.setClientId(UniqueIdGenerator.getInstance().newId());
        String areaCode = tvAreaCode.getText().toString();
        // Only area code "86" is checked with isPhoneNumber; any other area code lets the number
        // through unchecked. With "86" and a failing number the request is built but never
        // submitted.
        if(areaCode.equals("86") && !isPhoneNumber(phoneNumber)){
          return;
        }
        req.setPhoneNumber(phoneNumber);
        req.setType(UserCodeSendReq.CHANGE_PASSWORD);
        req.setAreaCode(areaCode);
        RequestExecutor.getInstance().submit(req);

      }
    });

    ivChangeInputtype.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (passwordVisible) {//修改为不可见
          passwordVisible = false;
          ivChangeInputtype.setImageResource(R.drawable.icon_close_eye);
          // Masked mode combines the text class with the password variation, while the shown mode
          // below sets only the visible-password variation.
          edSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {//修改为可见
          passwordVisible = true;
          ivChangeInputtype.setImageResource(R.drawable.icon_open_eye);
          edSetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
      }
    });

    tvOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // FastClickUtil gates the whole handler by view id, so a tap it rejects does nothing.
        if (FastClickUtil.notFastClick(v.getId())) {
          String areaCode = tvAreaCode.getText().toString();
          if(areaCode.equals("86") && !isPhoneNumber(phoneNumber)){
            return;
          }
          // These early returns are silent: a failing phone or code check shows no message.
          if (!isVerifyNumber(edInputPhoneVerify.getText().toString())) {
            return;
          }

          final String pwd = edSetPwd.getText().toString();
          int validate = ValidationUtil.validatePassword(pwd);
          // -1 is only a placeholder; it is always replaced before a dialog uses it.
          int errorMsgRid = -1;
          // Emptiness is tested first and gets its own prompt, whatever validatePassword returned.
          if (TextUtils.isEmpty(pwd)) {
            SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
            simplePromptDialogFragment.setContext(getResources().getText(R.string.str_reg_invalid_pwd_no_content));
            simplePromptDialogFragment.show(getSupportFragmentManager(), "loginpwd");
            return;
          } else if (validate != ValidationUtil.PASSWORD_RESULT_OK) {
            if (validate == ValidationUtil.PASSWORD_RESULT_INVALID_TOO_SHORT) {
              errorMsgRid = R.string.str_reg_invalid_pwd_too_short;
            } else {
              errorMsgRid = R.string.str_reg_invalid_pwd_too_long;
            }
            SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
            simplePromptDialogFragment.setContext(getResources().getText(errorMsgRid));
            simplePromptDialogFragment.show(getSupportFragmentManager(), "loginpwd");
            return;
          }

          UserCodeVerifyReq req = new UserCodeVerifyReq(new ApiSubscriber<JsonModel>() {
            @Override
            public void onNext(JsonModel jsonModel) {
              handleVerifyResult(jsonModel);
            }

            public void handleVerifyResult(JsonModel jsonModel) {
              // On success the same phone is written back as verified before the caller receives
              // RESULT_OK and the screen finishes.
              UserSpaceData.getInstance().setVerifiedPhone(phoneNumber);
              setResult(Activity.RESULT_OK);
              ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_edit_success));
              finish();
            }

            @Override
            public void onError(Throwable throwable) {
              super.onError(throwable);
              ErrorDispatcher dispatcher = new ErrorDispatcher();
              AccountErrorHandler handler = new AccountErrorHandler(ChangePwdWithPhoneActivity.this);

              ToastErrorHandler handler2 = new ToastErrorHandler(ResourceUtil.getStr(R.string.mofidy_failed));
              dispatcher.addHandler(handler);
              handler.setNextHandler(handler2);
              dispatcher.dispatch(throwable);
            }
          }, ChangePwdWithPhoneActivity.this);

          req.setType(UserCodeVerifyReq.CHANGE_PASSWORD);
          req.setPhoneNumber(phoneNumber);
          // The request carries an MD5 digest of the password with a fixed string appended, never
          // the raw text; changing that suffix changes every digest sent.
          req.setPassword(MD5Utils.digest(pwd + "YOUR_PASSWORD_SALT"));
          req.setCode(edInputPhoneVerify.getText().toString());
          req.setAreaCode(areaCode);
          RequestExecutor.getInstance().submit(req);
        }
      }
    });

    // The picker is opened with startForResult, and its choice comes back through
    // onActivityResult.
    llAreaCode.setOnClickListener(this::openAreaCodeList);
  }

  private void openAreaCodeList(View view) {
    PhoneCodeSelectedActivity.Companion.startForResult(this);
  }

  private void setupToolbar() {
    // The title and back handler are set only when the toolbar was bound.
    if (toolbar != null) {
      tvTitle.setText(R.string.str_forgot_btn);
      rlBack.setOnClickListener(this::goBack);
    }
  }

  private void goBack(View view) {
    onBackPressed();
  }

  /**
   * Accepts exactly 11 digits starting with 1, matched over the whole string: "13800000000"
   * passes, while "+8613800000000" and "1380000000" fail. Null or empty returns false.
   */
  public static boolean isPhoneNumber(String number) {
    if (TextUtils.isEmpty(number)) {
      return false;
    }
    String regexCheck = "[1]\\d{10}";
    return number.matches(regexCheck);
  }

  /**
   * Accepts exactly six digits over the whole string: "123456" passes, "12345" and "12345a" fail.
   * Null or empty returns false.
   */
  public static boolean isVerifyNumber(String number) {
    if (TextUtils.isEmpty(number)) {
      return false;
    }
    String regexCheck = "\\d{6}";
    return number.matches(regexCheck);
  }

  /**
   * A non-static inner class, so it can reach tvGetMessageVerify on the enclosing activity.
   */
  class ResendCountDownTimer extends CountDownTimer {

    public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Clickability is cleared on every tick, so the button stays disabled for the whole
      // countdown.
      tvGetMessageVerify.setClickable(false);
      // Integer division truncates the remaining time: 119500 ms left shows 119.
      tvGetMessageVerify.setText(String.format(ResourceUtil.getStr(R.string.verify_startAgain), millisUntilFinished / 1000L));
    }

    @Override
    public void onFinish() {
      // Restores the original label and makes the button clickable again for a new request.
      tvGetMessageVerify.setText(ResourceUtil.getStr(R.string.str_get_verify));
      tvGetMessageVerify.setClickable(true);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, so the current area code stays.
    if(resultCode == Activity.RESULT_OK){
      // 4369: request code of the area code picker
      if(requestCode == PhoneCodeSelectedActivity.REQUEST_CODE && data != null){
        // The picker returns its choice as a serializable "AreaCodeModel" extra. Its area code
        // replaces the text that later send and verify requests read.
        AreaCodeModel areaCodeModel = (AreaCodeModel)data.getSerializableExtra("AreaCodeModel");
        tvAreaCode.setText(areaCodeModel.getAreaCode());
      }
    }
  }
}
