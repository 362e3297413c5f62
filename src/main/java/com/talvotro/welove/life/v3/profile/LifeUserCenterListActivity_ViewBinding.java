/*
 * Connects LifeUserCenterListActivity's toolbar, title strip and pager fields to views in the
 * given source by id, and nulls them again on unbind. Utils.findRequiredViewAsType fails when a
 * view is missing or has the wrong type, so the layout must contain all three ids.
 */
package com.talvotro.welove.life.v3.profile;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

public class LifeUserCenterListActivity_ViewBinding implements Unbinder {
  private LifeUserCenterListActivity target;

  @UiThread
  public LifeUserCenterListActivity_ViewBinding(LifeUserCenterListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vptLifeUserCenterList = Utils.findRequiredViewAsType(source, R.id.vpt_life_user_center_list, "field 'vptLifeUserCenterList'", ViewPagerTitle.class);
    target.vpLifeUserCenter = Utils.findRequiredViewAsType(source, R.id.vp_life_user_center, "field 'vpLifeUserCenter'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeUserCenterListActivity target = this.target;
    // A second unbind throws because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vptLifeUserCenterList = null;
    target.vpLifeUserCenter = null;
  }
}
