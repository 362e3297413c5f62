/*
 * Finds the toolbar, group list, OK button, back icon, back area and title in
 * NewLifeChooseGroupActivity's layout and stores them in the activity's fields. unbind clears
 * those fields once and throws if it is called again. The ids come from three different R classes,
 * so each view must exist in the inflated layout under the id from its class.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class NewLifeChooseGroupActivity_ViewBinding implements Unbinder {
  private NewLifeChooseGroupActivity target;

  public NewLifeChooseGroupActivity_ViewBinding(NewLifeChooseGroupActivity target, View source) {
    this.target = target;

    // Lookups run in the order shown. The first missing or mistyped view throws, and the fields
    // after it are left unset.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvLifeGroupList = Utils.findRequiredViewAsType(source, R.id.rv_life_group_list, "field 'rvLifeGroupList'", RecyclerView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifeChooseGroupActivity target = this.target;
    // A null target means this binding was already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvLifeGroupList = null;
    target.tvOk = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
