/*
 * Wires the views of ChangePwdListActivity's layout into its fields and releases them again. The
 * constructor looks up six views by id under the given root and stores each one, cast to its
 * expected type, on the target. unbind reverses this once, nulling the same fields so the activity
 * no longer holds its views.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class ChangePwdListActivity_ViewBinding implements Unbinder {
  private ChangePwdListActivity target;

  /**
   * Every lookup is required, so a layout that lacks one of these ids, or holds it as another
   * type, fails here rather than leaving a null field.
   */
  public ChangePwdListActivity_ViewBinding(ChangePwdListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlPhoneVerify = Utils.findRequiredViewAsType(source, R.id.rl_phone_verify, "field 'rlPhoneVerify'", RelativeLayout.class);
    target.rlWeloveidLayout = Utils.findRequiredViewAsType(source, R.id.rl_weloveid_layout, "field 'rlWeloveidLayout'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePwdListActivity target = this.target;
    // Reading and then clearing target first makes a second unbind throw instead of silently
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rlPhoneVerify = null;
    target.rlWeloveidLayout = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
