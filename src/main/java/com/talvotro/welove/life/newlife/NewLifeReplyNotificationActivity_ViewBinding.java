/*
 * Connects each of the activity's ten bound view fields to the view with its id inside the given
 * source view. Every lookup is required, so the constructor throws if any view is missing or has
 * the wrong type. The back icon, title and back area use ids from other resource packages, so the
 * activity's layout must contain those views too. unbind nulls all ten fields and clears the
 * target, and calling it again throws IllegalStateException.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

public class NewLifeReplyNotificationActivity_ViewBinding implements Unbinder {
  private NewLifeReplyNotificationActivity target;

  public NewLifeReplyNotificationActivity_ViewBinding(NewLifeReplyNotificationActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.vptLifeNotificationList = Utils.findRequiredViewAsType(source, R.id.vpt_life_notification_list, "field 'vptLifeNotificationList'", ViewPagerTitle.class);
    target.lifeDot = Utils.findRequiredViewAsType(source, R.id.life_dot, "field 'lifeDot'", ImageView.class);
    target.systemDot = Utils.findRequiredViewAsType(source, R.id.system_dot, "field 'systemDot'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", LinearLayout.class);
    target.vpLifeNotificationList = Utils.findRequiredViewAsType(source, R.id.vp_life_notification_list, "field 'vpLifeNotificationList'", ViewPager.class);
    // These three ids come from resource classes outside this package, so the layout must include
    // those views.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifeReplyNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, code in the activity that uses these fields must not run, because it would see
    // nulls.
    target.toolbar = null;
    target.toolbarLayout = null;
    target.vptLifeNotificationList = null;
    target.lifeDot = null;
    target.systemDot = null;
    target.tabs = null;
    target.vpLifeNotificationList = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
