/*
 * Copies the five views of a SimpleModifyContentDialog's layout into its fields, and nulls them
 * again on unbind. The constructor must run first. A second unbind throws because target is
 * already null.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class SimpleModifyContentDialog_ViewBinding implements Unbinder {
  private SimpleModifyContentDialog target;

  public SimpleModifyContentDialog_ViewBinding(SimpleModifyContentDialog target, View source) {
    this.target = target;

    // Here the imported R is com.talvotro.qqsweet.R, which supplies tv_title. The other ids use
    // the fully qualified welove R.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.editName = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_name, "field 'editName'", EditText.class);
    target.tvConfirmCancel = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_confirm_cancel, "field 'tvConfirmCancel'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.rlLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_layout, "field 'rlLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SimpleModifyContentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes any later unbind fail at the guard above.
    this.target = null;

    target.tvTitle = null;
    target.editName = null;
    target.tvConfirmCancel = null;
    target.tvSubmit = null;
    target.rlLayout = null;
  }
}
