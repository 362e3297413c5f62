/*
 * Copies the two channel rows of a SimplePayDialog's layout and their icons into its fields, and
 * nulls them on unbind. The constructor must run first. A second unbind throws.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class SimplePayDialog_ViewBinding implements Unbinder {
  private SimplePayDialog target;

  public SimplePayDialog_ViewBinding(SimplePayDialog target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type.
    target.ivWechatPay = Utils.findRequiredViewAsType(source, R.id.iv_wechat_pay, "field 'ivWechatPay'", ImageView.class);
    target.llWeixinButton = Utils.findRequiredViewAsType(source, R.id.ll_weixin_button, "field 'llWeixinButton'", RelativeLayout.class);
    target.ivAliPay = Utils.findRequiredViewAsType(source, R.id.iv_ali_pay, "field 'ivAliPay'", ImageView.class);
    target.llAliButton = Utils.findRequiredViewAsType(source, R.id.ll_ali_button, "field 'llAliButton'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SimplePayDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes any repeated unbind fail at the guard above.
    this.target = null;

    target.ivWechatPay = null;
    target.llWeixinButton = null;
    target.ivAliPay = null;
    target.llAliButton = null;
  }
}
