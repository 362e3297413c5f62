/*
 * Verifies a phone number by text code: the user enters a number, asks for a code, types the six
 * digits and submits them. Requesting a code checks the number and sends it with a fresh client
 * id. On success, a one-minute countdown keeps the request button locked and shows the seconds
 * left; on failure, the button unlocks at once. Submitting hides the verify button behind a
 * progress bar; on success the number is stored in UserSpaceData, RESULT_CODE_PHONE_SUCCESS is set
 * and the page closes. Failures of either request pass through a chain of error handlers.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.verify.RequestMessageSend;
import com.talvotro.welove.model.send.verify.VerifySent;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.network.error.RegisterErrorHandler;
import com.talvotro.welove.network.error.VerifyCodeErrorHandler;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

public class LoginPhoneVerifyActivity extends ScreenLockBaseActivity {
  /**
   * Request/result codes and intent keys for screens that start this one;
   * RESULT_CODE_PHONE_SUCCESS is the only code this class sets itself.
   */
  public static final int REQUEST_CODE_PHONE_VERIFY = 2; // 去验证手机号
  public static final int RESULT_CODE_PHONE_SUCCESS = 10001; // 手机号验证成功
  public static final int RESULT_CODE_PHONE_FAILS = 10000; // 手机号验证未成功
  public static final String VERIFY_TYPE = "verify_type"; // intent中跳转验证页面的参数
  public static final String VERIFY_TYPE_GRPUP_PUBLISH = "group_publish"; // 发帖的参数
  public static final String VERIFY_TYPE_GRPUP_COMMENT = "group_comment"; // 评论的参数
  public static final String VERIFY_TYPE_LIFE_COMMENT = "life_comment"; // 朋友圈评论的参数

  @BindView(com.talvotro.qqsweet.R.id.iv_back)
  ImageView ivBack;

  @BindView(com.zhihu.matisse.R.id.rl_back)
  RelativeLayout rlBack;

  @BindView(com.talvotro.qqsweet.R.id.tv_title)
  TextView tvTitle;

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.toolbar_4_verify)
  RelativeLayout toolbar4Verify;

  @BindView(R.id.progressbar)
  ProgressBar progressbar;

  @BindView(R.id.edit_phone)
  EditText editPhone;

  @BindView(R.id.button_getMessage)
  TextView buttonGetMessage;

  @BindView(R.id.phoneImage)
  ImageView phoneImage;

  @BindView(R.id.view_phone)
  View viewPhone;

  @BindView(R.id.edit_messagee)
  EditText editMessagee;

  @BindView(R.id.view_verify)
  View viewVerify;

  @BindView(R.id.button_verify)
  TextView buttonVerify;
  private VerifyCountDownTimer countDownTimer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_phone_verify_layout);
    ButterKnife.bind(this);
    bindBackButton();
    setupListeners();
  }

  private void bindBackButton() {
    rlBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitPage();
      }
    });
  }

  @Override
  public void onBackPressed() {
    // System back goes through exitPage instead of super, so it gets the same finish and slide-out
    // animation as the toolbar back button.
    exitPage();
  }

  private void setupListeners() {
    buttonVerify.setClickable(false);
    this.buttonGetMessage.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        String phoneNumber = editPhone.getText().toString();
        // An invalid number only shows a message and leaves the button enabled; nothing is sent.
        if (!isMobileNO(phoneNumber)) {
          ResourceUtil.showMsg(R.string.verify_please_rightNumber);
          return;
        }
        requestVerifyCode(phoneNumber);
        editMessagee.requestFocus();
        // The button stays locked until the countdown's onFinish runs, or until a failed request
        // calls resetGetMessageButton.
        buttonGetMessage.setClickable(false); // 获取验证码后，保证在下一次验证码返回之前不能连续点击
      }
    });

    // 60 000 ms with 1 000 ms ticks, giving a one-minute lockout updated once a second.
    countDownTimer = new VerifyCountDownTimer(60000, 1000);

    this.editMessagee.addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      public void afterTextChanged(Editable s) {
        // Only length is tested here, so "12a45b" also turns the button pink; isMessageHasSix in
        // the click handler still rejects it. Any other length, such as after deleting a digit,
        // reverts to grey.
        if (s.toString().length() == 6) {
          buttonVerify.setBackgroundResource(R.drawable.sel_pink_radian_gradient);
          buttonVerify.setClickable(true);
        } else {
          buttonVerify.setBackgroundResource(R.drawable.btn_gary_radian_verify);
          buttonVerify.setClickable(false);
        }
      }
    });

    buttonVerify.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        final String phoneNumber = editPhone.getText().toString();
        String verifyCode = editMessagee.getText().toString();
        // Both inputs are checked again at submit time, because the phone field may have changed
        // since the code was requested and the text watcher checks only length.
        if (!isMobileNO(phoneNumber) || !isMessageHasSix(verifyCode)) {
          ResourceUtil.showMsg(R.string.verify_rightNumber_rightMessage);
          return;
        }
        // Swapping the button for the progress bar blocks a second submit while one is pending;
        // the failure callback swaps them back.
        buttonVerify.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        submitVerifyCode(phoneNumber, verifyCode);
      }
    });
  }

  private void requestVerifyCode(String phoneNumber) {
    RequestMessageSend requestMessageSend = new RequestMessageSend("/v5/code/send");
    String clientId = UniqueIdGenerator.getInstance().newId();
    requestMessageSend.setPhoneNumber(phoneNumber);
    requestMessageSend.setClientId(clientId);

    NetworkClient.getInstance(getApplicationContext()).sendRequest(requestMessageSend, SimpleReceive.class, new NetworkClient.HttpCallback() {
      @Override
      public void onHttpRequestSuccess(BaseReceive baseReceive) {
        // The countdown starts only after the server accepts the request, so a failed send never
        // locks the button for a minute.
        countDownTimer.start();
      }

      @Override
      public void onHttpRequestFailed(RequestInfo requestInfo) {
        resetGetMessageButton();
        // The handlers are linked in the order network, kick-out, register, then one that prefixes
        // messages with the code-request failure text; handling starts at the first.
        NetworkErrorHandler defaultHandler = new NetworkErrorHandler();
        KickOutErrorHandler kickoutHandler = new KickOutErrorHandler(LoginPhoneVerifyActivity.this);
        RegisterErrorHandler registerHandler = new RegisterErrorHandler(); // 注册相关的错误处理
        MessagePrefixErrorHandler verifyHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.verify_getmsg_fail)); // 获取验证码的错误处理
        defaultHandler.setNextHandler(kickoutHandler);
        kickoutHandler.setNextHandler(registerHandler);
        registerHandler.setNextHandler(verifyHandler);
        defaultHandler.handle(requestInfo);
      }
    });
  }

  /**
   * 提交验证码
   */
  private void submitVerifyCode(final String phoneNumber, String verifyCode) {
    VerifySent submitVerifyCodeSend = new VerifySent("/v5/code/verify");
    submitVerifyCodeSend.setPhoneNumber(phoneNumber);
    submitVerifyCodeSend.setVerifyCode(verifyCode);

    NetworkClient.getInstance(getApplicationContext()).sendRequest(submitVerifyCodeSend, SimpleReceive.class, new NetworkClient.HttpCallback() {
      @Override
      public void onHttpRequestSuccess(BaseReceive baseReceive) {
        ResourceUtil.showMsg(R.string.verify_success);
        UserSpaceData.getInstance().setVerifiedPhone(phoneNumber);
        // setResult has to come before exitPage finishes the activity for the caller to receive
        // the code; every other exit leaves the default result.
        LoginPhoneVerifyActivity.this.setResult(RESULT_CODE_PHONE_SUCCESS);
        LoginPhoneVerifyActivity.this.exitPage();
      }

      @Override
      public void onHttpRequestFailed(RequestInfo requestInfo) {
        buttonVerify.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        // The chain has the same shape as for code requests, but with a verify-code handler in the
        // middle and the generic request error text as the final prefix.
        NetworkErrorHandler defaultHandler = new NetworkErrorHandler();
        KickOutErrorHandler kickoutHandler = new KickOutErrorHandler(LoginPhoneVerifyActivity.this);
        VerifyCodeErrorHandler verifyHandler = new VerifyCodeErrorHandler();
        MessagePrefixErrorHandler postHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));

        defaultHandler.setNextHandler(kickoutHandler);
        kickoutHandler.setNextHandler(verifyHandler);
        verifyHandler.setNextHandler(postHandler);

        defaultHandler.handle(requestInfo);
      }
    });
  }

  /**
   * 判断手机格式是否正确
   */
  public static boolean isMobileNO(String mobiles) {
    if (TextUtils.isEmpty(mobiles)) {
      return false;
    } else {
      // matches tests the whole string: a 1 followed by exactly ten digits, 11 characters in all.
      // For example, 10000000000 passes, while a ten-digit number or one starting with 2 fails;
      // empty or null text is rejected before the regex.
      return mobiles.matches("[1]\\d{10}");
    }
  }

  /**
   * 判断验证码是否为足够6位
   */
  public static boolean isMessageHasSix(String message) {
    if (TextUtils.isEmpty(message)) {
      return false;
    } else {
      // The whole string must be exactly six digits: "123456" passes, while "12345" and "1234567"
      // fail.
      return message.matches("\\d{6}");
    }
  }

  /**
   * 退出页面
   */
  private void exitPage() {
    // The transition override follows finish, so this close uses the slide-in-from-left,
    // out-to-right animation instead of the default one.
    finish();
    overridePendingTransition(R.anim.activity_transition_in_from_left, R.anim.activity_transition_out_to_right);
  }

  private void resetGetMessageButton() {
    // Restores the label and clickability that onFinish also sets; this path runs when a code
    // request fails before any countdown starts.
    buttonGetMessage.setText(R.string.str_get_verify);
    buttonGetMessage.setClickable(true);
  }

  /**
   * 获取验证码 定时器
   */

  class VerifyCountDownTimer extends CountDownTimer {

    public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      buttonGetMessage.setClickable(false);
      // The button is locked again on every tick. The remaining milliseconds are divided down to
      // whole seconds, so 42 700 ms left shows 42.
      buttonGetMessage.setText(String.format(ResourceUtil.getStr(R.string.verify_startAgain), millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
      buttonGetMessage.setText(R.string.str_get_verify);
      buttonGetMessage.setClickable(true);
    }
  }

}
