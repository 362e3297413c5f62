/*
 * Connects each bound view field of LovespaceLoginActivity to its view in the layout, and clears
 * them again later. The constructor looks up every id under source and assigns the view straight
 * into the activity's fields, which is why those fields are not private. unbind nulls the same
 * twelve fields and the stored target.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LovespaceLoginActivity_ViewBinding implements Unbinder {
  private LovespaceLoginActivity target;

  /**
   * findRequiredViewAsType fails if an id is missing or its view has a different type, naming the
   * field from the description string, so a layout change breaks at bind time rather than at first
   * use.
   */
  public LovespaceLoginActivity_ViewBinding(LovespaceLoginActivity target, View source) {
    this.target = target;

    target.tvServerEnv = Utils.findRequiredViewAsType(source, R.id.tv_server_env, "field 'tvServerEnv'", TextView.class);
    target.lovespaceLoginQq = Utils.findRequiredViewAsType(source, R.id.lovespace_login_qq, "field 'lovespaceLoginQq'", LinearLayout.class);
    target.ivQqLastLogin = Utils.findRequiredViewAsType(source, R.id.iv_qq_last_login, "field 'ivQqLastLogin'", ImageView.class);
    target.lovespaceLoginWechat = Utils.findRequiredViewAsType(source, R.id.lovespace_login_wechat, "field 'lovespaceLoginWechat'", LinearLayout.class);
    target.ivWechatLastLogin = Utils.findRequiredViewAsType(source, R.id.iv_wechat_last_login, "field 'ivWechatLastLogin'", ImageView.class);
    target.tvLoginProblem = Utils.findRequiredViewAsType(source, R.id.tv_login_problem, "field 'tvLoginProblem'", TextView.class);
    target.tvEmailLogin = Utils.findRequiredViewAsType(source, R.id.tv_email_login, "field 'tvEmailLogin'", TextView.class);
    target.llBackground = Utils.findRequiredViewAsType(source, R.id.ll_background, "field 'llBackground'", LinearLayout.class);
    target.tvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'tvUserAgreement'", TextView.class);
    target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    target.ivCheckbox = Utils.findRequiredViewAsType(source, R.id.iv_checkbox, "field 'ivCheckbox'", CheckBox.class);
    target.llUserConfirm = Utils.findRequiredViewAsType(source, R.id.ll_user_confirm, "field 'llUserConfirm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LovespaceLoginActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvServerEnv = null;
    target.lovespaceLoginQq = null;
    target.ivQqLastLogin = null;
    target.lovespaceLoginWechat = null;
    target.ivWechatLastLogin = null;
    target.tvLoginProblem = null;
    target.tvEmailLogin = null;
    target.llBackground = null;
    target.tvUserAgreement = null;
    target.tvPrivacyPolicy = null;
    target.ivCheckbox = null;
    target.llUserConfirm = null;
  }
}
