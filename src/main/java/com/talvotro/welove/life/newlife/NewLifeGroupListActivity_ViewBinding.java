/*
 * Binds the group-list activity's toolbar, recycler, back icon, back container and title to its
 * fields by resource id, and nulls all five on unbind.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeGroupListActivity_ViewBinding implements Unbinder {
  private NewLifeGroupListActivity target;

  public NewLifeGroupListActivity_ViewBinding(NewLifeGroupListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the inflated layout or the view has
    // another class, so every one of these ids must be in that layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvLifeGroupList = Utils.findRequiredViewAsType(source, R.id.rv_life_group_list, "field 'rvLifeGroupList'", WeloveXRecyclerView.class);
    // Back icon and title come from the com.talvotro.qqsweet R class, and the back container from
    // com.zhihu.matisse; those ids must exist in the layout the activity inflates.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifeGroupListActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvLifeGroupList = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
