/*
 * Binds and releases EntranceLoginFragment's view fields for ButterKnife. The constructor looks up
 * each id in the inflated root and assigns the typed view to the matching field, and unbind nulls
 * every one of them. ButterKnife.bind in the fragment's onCreateView creates this object, and the
 * returned Unbinder is what onDestroyView calls.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class EntranceLoginFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the views are bound; unbind clears it and uses a null value to detect a second
   * call.
   */
  private EntranceLoginFragment target;

  public EntranceLoginFragment_ViewBinding(EntranceLoginFragment target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws if the id is missing from source or
    // the view is not the given class, and the quoted field name goes into that error. The ids and
    // types here must match the @BindView annotations in the fragment.
    target.edInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ed_input_phone_number, "field 'edInputPhoneNumber'", EditText.class);
    target.rlPhoneNumber = Utils.findRequiredViewAsType(source, R.id.rl_phone_number, "field 'rlPhoneNumber'", RelativeLayout.class);
    target.edInputPhonePassword = Utils.findRequiredViewAsType(source, R.id.ed_input_phone_password, "field 'edInputPhonePassword'", EditText.class);
    target.rlPhonePhonePassword = Utils.findRequiredViewAsType(source, R.id.rl_phone_phone_password, "field 'rlPhonePhonePassword'", RelativeLayout.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.tvEmailLogin = Utils.findRequiredViewAsType(source, R.id.tv_email_login, "field 'tvEmailLogin'", TextView.class);
    target.tvLoginProblem = Utils.findRequiredViewAsType(source, R.id.tv_login_problem, "field 'tvLoginProblem'", TextView.class);
    target.tvServerEnv = Utils.findRequiredViewAsType(source, R.id.tv_server_env, "field 'tvServerEnv'", TextView.class);
    target.ivQqLogin = Utils.findRequiredViewAsType(source, R.id.iv_qq_login, "field 'ivQqLogin'", ImageView.class);
    target.ivQqLast = Utils.findRequiredViewAsType(source, R.id.iv_qq_last, "field 'ivQqLast'", ImageView.class);
    target.rlQq = Utils.findRequiredViewAsType(source, R.id.rl_qq, "field 'rlQq'", RelativeLayout.class);
    target.ivWechatLogin = Utils.findRequiredViewAsType(source, R.id.iv_wechat_login, "field 'ivWechatLogin'", ImageView.class);
    target.ivWechatLast = Utils.findRequiredViewAsType(source, R.id.iv_wechat_last, "field 'ivWechatLast'", ImageView.class);
    target.rlWechat = Utils.findRequiredViewAsType(source, R.id.rl_wechat, "field 'rlWechat'", RelativeLayout.class);
    target.ivWeiboLogin = Utils.findRequiredViewAsType(source, R.id.iv_weibo_login, "field 'ivWeiboLogin'", ImageView.class);
    target.ivWeiboLast = Utils.findRequiredViewAsType(source, R.id.iv_weibo_last, "field 'ivWeiboLast'", ImageView.class);
    target.rlWeibo = Utils.findRequiredViewAsType(source, R.id.rl_weibo, "field 'rlWeibo'", RelativeLayout.class);
    target.llLoginIcon = Utils.findRequiredViewAsType(source, R.id.ll_login_icon, "field 'llLoginIcon'", LinearLayout.class);
    target.tvRegiest = Utils.findRequiredViewAsType(source, R.id.tv_regiest, "field 'tvRegiest'", TextView.class);
    target.rlRegiest = Utils.findRequiredViewAsType(source, R.id.rl_regiest, "field 'rlRegiest'", RelativeLayout.class);
    target.cvQqLogin = Utils.findRequiredViewAsType(source, R.id.cv_qq_login, "field 'cvQqLogin'", CardView.class);
    target.cvWechatLogin = Utils.findRequiredViewAsType(source, R.id.cv_wechat_login, "field 'cvWechatLogin'", CardView.class);
    target.cvWeiboLogin = Utils.findRequiredViewAsType(source, R.id.cv_weibo_login, "field 'cvWeiboLogin'", CardView.class);
  }

  @Override
  public void unbind() {
    EntranceLoginFragment target = this.target;
    // A second unbind throws IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    // Every bound field is nulled, so the fragment must not touch these views after onDestroyView.
    target.edInputPhoneNumber = null;
    target.rlPhoneNumber = null;
    target.edInputPhonePassword = null;
    target.rlPhonePhonePassword = null;
    target.tvLogin = null;
    target.tvEmailLogin = null;
    target.tvLoginProblem = null;
    target.tvServerEnv = null;
    target.ivQqLogin = null;
    target.ivQqLast = null;
    target.rlQq = null;
    target.ivWechatLogin = null;
    target.ivWechatLast = null;
    target.rlWechat = null;
    target.ivWeiboLogin = null;
    target.ivWeiboLast = null;
    target.rlWeibo = null;
    target.llLoginIcon = null;
    target.tvRegiest = null;
    target.rlRegiest = null;
    target.cvQqLogin = null;
    target.cvWechatLogin = null;
    target.cvWeiboLogin = null;
  }
}
