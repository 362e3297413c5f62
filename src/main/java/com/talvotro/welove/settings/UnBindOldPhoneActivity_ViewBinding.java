/*
 * Wires UnBindOldPhoneActivity's bound view fields to views under a given root and clears them
 * again. The constructor looks up each id in source, checks its type and stores it on the target;
 * unbind nulls the same fields and drops the target reference. Construction happens once per
 * target, and unbind may follow at most once.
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

public class UnBindOldPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null here marks the bindings as already cleared.
   */
  private UnBindOldPhoneActivity target;

  public UnBindOldPhoneActivity_ViewBinding(UnBindOldPhoneActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type; the quoted text names the field in that failure.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvOldPhone = Utils.findRequiredViewAsType(source, R.id.tv_old_phone, "field 'tvOldPhone'", TextView.class);
    target.tvOldPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_old_phone_number, "field 'tvOldPhoneNumber'", TextView.class);
    target.rlOldPhone = Utils.findRequiredViewAsType(source, R.id.rl_old_phone, "field 'rlOldPhone'", RelativeLayout.class);
    target.edInputPhoneVerify = Utils.findRequiredViewAsType(source, R.id.ed_input_phone_verify, "field 'edInputPhoneVerify'", EditText.class);
    target.tvGetMessageVerify = Utils.findRequiredViewAsType(source, R.id.tv_get_message_verify, "field 'tvGetMessageVerify'", TextView.class);
    target.rlPhoneVerify = Utils.findRequiredViewAsType(source, R.id.rl_phone_verify, "field 'rlPhoneVerify'", RelativeLayout.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    // The back and title ids come from other packages' R classes, so the inflated layout must
    // contain views with those ids.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llAreaCode = Utils.findRequiredViewAsType(source, R.id.ll_area_code, "field 'llAreaCode'", LinearLayout.class);
    target.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv86, "field 'tvAreaCode'", TextView.class);
  }

  @Override
  public void unbind() {
    UnBindOldPhoneActivity target = this.target;
    // A second unbind throws IllegalStateException rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes that check fire on any later call.
    this.target = null;

    target.toolbar = null;
    target.tvOldPhone = null;
    target.tvOldPhoneNumber = null;
    target.rlOldPhone = null;
    target.edInputPhoneVerify = null;
    target.tvGetMessageVerify = null;
    target.rlPhoneVerify = null;
    target.tvOk = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.llAreaCode = null;
    target.tvAreaCode = null;
  }
}
