/*
 * Fills LoginActivity's view fields from a view tree and clears them again. The constructor looks
 * up each id with Utils.findRequiredViewAsType, which throws when a view is missing or has the
 * wrong type. After construction every field, including toolbar, is therefore non-null. unbind
 * nulls them all and may be called only once.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Tells unbind which activity's fields to clear; null means the bindings are already cleared.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", AutoCompleteTextView.class);
    target.usernameCancel = Utils.findRequiredViewAsType(source, R.id.usernameCancel, "field 'usernameCancel'", ImageView.class);
    target.usernameLayout = Utils.findRequiredViewAsType(source, R.id.usernameLayout, "field 'usernameLayout'", RelativeLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.passwordCancel = Utils.findRequiredViewAsType(source, R.id.passwordCancel, "field 'passwordCancel'", ImageView.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.passwordLayout, "field 'passwordLayout'", RelativeLayout.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", TextView.class);
    target.forgetPwd = Utils.findRequiredViewAsType(source, R.id.forgetPwd, "field 'forgetPwd'", TextView.class);
    target.loginContainerView = Utils.findRequiredViewAsType(source, R.id.login_container_view, "field 'loginContainerView'", RelativeLayout.class);
    // ivBack, rlBack and tvTitle resolve through other packages' R classes, but those ids must
    // still exist in the inflated layout.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.username = null;
    target.usernameCancel = null;
    target.usernameLayout = null;
    target.password = null;
    target.passwordCancel = null;
    target.passwordLayout = null;
    target.btnLogin = null;
    target.forgetPwd = null;
    target.loginContainerView = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
