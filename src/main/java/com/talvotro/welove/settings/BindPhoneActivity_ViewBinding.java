/*
 * Connects the views of BindPhoneActivity's inflated layout to its fields, then clears them again.
 * The constructor finds each view by id under the given source view and assigns it to the matching
 * field on the target. unbind reverses this by nulling the same fields. The target is held only
 * between these two calls, so each instance can be unbound once.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity's fields. It is set to null on unbind, which marks
   * the binding as spent.
   */
  private BindPhoneActivity target;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing from the layout or the view is not of
    // the requested class. The quoted field name is used in that failure message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llAreaCode = Utils.findRequiredViewAsType(source, R.id.ll_area_code, "field 'llAreaCode'", LinearLayout.class);
    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv86, "field 'tvAreaCode'", TextView.class);
    target.edInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.ed_input_phone_number, "field 'edInputPhoneNumber'", EditText.class);
    target.rlPhoneLayout = Utils.findRequiredViewAsType(source, R.id.rl_phone_layout, "field 'rlPhoneLayout'", RelativeLayout.class);
    target.edInputPhoneVerify = Utils.findRequiredViewAsType(source, R.id.ed_input_phone_verify, "field 'edInputPhoneVerify'", EditText.class);
    target.tvGetMessageVerify = Utils.findRequiredViewAsType(source, R.id.tv_get_message_verify, "field 'tvGetMessageVerify'", TextView.class);
    target.rlVerifyLayout = Utils.findRequiredViewAsType(source, R.id.rl_verify_layout, "field 'rlVerifyLayout'", RelativeLayout.class);
    target.edSetPwd = Utils.findRequiredViewAsType(source, R.id.ed_set_pwd, "field 'edSetPwd'", EditText.class);
    target.rlSetpwdLayout = Utils.findRequiredViewAsType(source, R.id.rl_setpwd_layout, "field 'rlSetpwdLayout'", RelativeLayout.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.ivChangeInputtype = Utils.findRequiredViewAsType(source, R.id.iv_change_inputtype, "field 'ivChangeInputtype'", ImageView.class);
    // ivBack, rlBack and tvTitle take their ids from R classes of other packages rather than the
    // one imported here. Those ids must therefore exist under those names in the inflated layout.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so any view added there must also be cleared here.
    target.toolbar = null;
    target.llAreaCode = null;
    target.tvAreaCode = null;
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
