/*
 * Binds the views of the change-password-with-old-password screen to the activity's fields, and
 * clears them again. The constructor looks up each view by id in the given root view and stores it
 * on the target. unbind sets the same eleven fields back to null, so both methods must list the
 * same fields. A binding serves one activity and may be unbound only once.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class ChangePwdWithPwdActivity_ViewBinding implements Unbinder {
  private ChangePwdWithPwdActivity target;

  /**
   * Each lookup throws an exception naming the quoted field if its id is missing from source or
   * the view has another type, so the inflated layout must hold every id used here. The ids are
   * taken from three different R classes.
   */
  public ChangePwdWithPwdActivity_ViewBinding(ChangePwdWithPwdActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edInputOldPwd = Utils.findRequiredViewAsType(source, R.id.ed_input_old_pwd, "field 'edInputOldPwd'", EditText.class);
    target.rlOldPwd = Utils.findRequiredViewAsType(source, R.id.rl_old_pwd, "field 'rlOldPwd'", RelativeLayout.class);
    target.edInputNewPwd = Utils.findRequiredViewAsType(source, R.id.ed_input_new_pwd, "field 'edInputNewPwd'", EditText.class);
    target.rlNewPwd = Utils.findRequiredViewAsType(source, R.id.rl_new_pwd, "field 'rlNewPwd'", RelativeLayout.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.ivChangeInputtypeOld = Utils.findRequiredViewAsType(source, R.id.iv_change_inputtype_old, "field 'ivChangeInputtypeOld'", ImageView.class);
    target.ivChangeInputtypeNew = Utils.findRequiredViewAsType(source, R.id.iv_change_inputtype_new, "field 'ivChangeInputtypeNew'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // The stored target is cleared before its fields, so a second call finds null and throws
    // instead of clearing twice.
    ChangePwdWithPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edInputOldPwd = null;
    target.rlOldPwd = null;
    target.edInputNewPwd = null;
    target.rlNewPwd = null;
    target.tvOk = null;
    target.ivChangeInputtypeOld = null;
    target.ivChangeInputtypeNew = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
