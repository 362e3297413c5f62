/*
 * Connects the activity's annotated view fields to the views under a given root. The constructor
 * looks up each id, checks it against the expected type and assigns it. unbind nulls every field
 * again. The target is held only between those two calls, so unbind works once, and a second call
 * throws because the target has already been cleared.
 */
package com.talvotro.welove.shop;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class ShopRouteRecordActivity_ViewBinding implements Unbinder {
  private ShopRouteRecordActivity target;

  @UiThread
  public ShopRouteRecordActivity_ViewBinding(ShopRouteRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has a different type.
    // A mismatch between layout and fields therefore fails at bind time, not later in the
    // activity.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.expressIcon = Utils.findRequiredViewAsType(source, R.id.express_icon, "field 'expressIcon'", ImageView.class);
    target.expressName = Utils.findRequiredViewAsType(source, R.id.express_name, "field 'expressName'", TextView.class);
    target.expressHotline = Utils.findRequiredViewAsType(source, R.id.express_hotline, "field 'expressHotline'", TextView.class);
    target.expressOrderNumber = Utils.findRequiredViewAsType(source, R.id.express_order_number, "field 'expressOrderNumber'", TextView.class);
    target.recordList = Utils.findRequiredViewAsType(source, R.id.record_list, "field 'recordList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopRouteRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeated unbind hits the check above.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.expressIcon = null;
    target.expressName = null;
    target.expressHotline = null;
    target.expressOrderNumber = null;
    target.recordList = null;
  }
}
