package com.talvotro.welove.life.v3.notification;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

public class LifeNotificationListActivity_ViewBinding implements Unbinder {
  private LifeNotificationListActivity target;

  @UiThread
  public LifeNotificationListActivity_ViewBinding(LifeNotificationListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.groupDot = Utils.findRequiredViewAsType(source, R.id.group_dot, "field 'groupDot'", ImageView.class);
    target.lifeDot = Utils.findRequiredViewAsType(source, R.id.life_dot, "field 'lifeDot'", ImageView.class);
    target.systemDot = Utils.findRequiredViewAsType(source, R.id.system_dot, "field 'systemDot'", ImageView.class);
    target.vptLifeNotificationList = Utils.findRequiredViewAsType(source, R.id.vpt_life_notification_list, "field 'vptLifeNotificationList'", ViewPagerTitle.class);
    target.vpLifeNotificationList = Utils.findRequiredViewAsType(source, R.id.vp_life_notification_list, "field 'vpLifeNotificationList'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeNotificationListActivity target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the activity is no longer
    // held by this binding.
    this.target = null;

    target.toolbar = null;
    target.toolbarLayout = null;
    target.groupDot = null;
    target.lifeDot = null;
    target.systemDot = null;
    target.vptLifeNotificationList = null;
    target.vpLifeNotificationList = null;
  }
}
