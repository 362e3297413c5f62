/*
 * Connects each @BindView field of ChangePwdWithPhoneNotLoginActivity to its view inside the given
 * source view, and later clears those fields. The constructor looks up every id with
 * Utils.findRequiredViewAsType, which requires the view to be present and of the stated type and
 * uses the quoted field name in its error message. unbind drops the target reference first and
 * then sets every field to null, so the activity no longer holds the views.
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

public class ChangePwdWithPhoneNotLoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; after that it is null, which marks the bindings as cleared.
   */
  private ChangePwdWithPhoneNotLoginActivity target;

  public ChangePwdWithPhoneNotLoginActivity_ViewBinding(ChangePwdWithPhoneNotLoginActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivEightSix = Utils.findRequiredViewAsType(source, R.id.iv_eight_six, "field 'ivEightSix'", ImageView.class);
    target.edInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ed_input_phone_number, "field 'edInputPhoneNumber'", EditText.class);
    target.rlPhoneLayout = Utils.findRequiredViewAsType(source, R.id.rl_phone_layout, "field 'rlPhoneLayout'", RelativeLayout.class);
    target.edInputPhoneVerify = Utils.findRequiredViewAsType(source, R.id.ed_input_phone_verify, "field 'edInputPhoneVerify'", EditText.class);
    target.tvGetMessageVerify = Utils.findRequiredViewAsType(source, R.id.tv_get_message_verify, "field 'tvGetMessageVerify'", TextView.class);
    target.rlVerifyLayout = Utils.findRequiredViewAsType(source, R.id.rl_verify_layout, "field 'rlVerifyLayout'", RelativeLayout.class);
    target.edSetPwd = Utils.findRequiredViewAsType(source, R.id.ed_set_pwd, "field 'edSetPwd'", EditText.class);
    target.rlSetpwdLayout = Utils.findRequiredViewAsType(source, R.id.rl_setpwd_layout, "field 'rlSetpwdLayout'", RelativeLayout.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.ivChangeInputtype = Utils.findRequiredViewAsType(source, R.id.iv_change_inputtype, "field 'ivChangeInputtype'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePwdWithPhoneNotLoginActivity target = this.target;
    // A second call to unbind fails at once instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the activity.
    this.target = null;

    // Every field set in the constructor is reset here; a field added to one list must be added to
    // the other.
    target.toolbar = null;
    target.ivEightSix = null;
    target.edInputPhoneNumber = null;
    target.rlPhoneLayout = null;
    target.edInputPhoneVerify = null;
    target.tvGetMessageVerify = null;
    target.rlVerifyLayout = null;
    target.edSetPwd = null;
    target.rlSetpwdLayout = null;
    target.tvOk = null;
    target.ivChangeInputtype = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
