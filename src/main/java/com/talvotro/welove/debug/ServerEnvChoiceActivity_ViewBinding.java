/*
 * Connects ServerEnvChoiceActivity's view fields to the views of a layout and later releases them.
 * The constructor looks up each view in source by id, checks its type and assigns it to the
 * matching activity field, using the same R classes the activity's annotations name. unbind clears
 * every field and the stored target, so the views are no longer held.
 */
package com.talvotro.welove.debug;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class ServerEnvChoiceActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the binding as cleared.
   */
  private ServerEnvChoiceActivity target;

  public ServerEnvChoiceActivity_ViewBinding(ServerEnvChoiceActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the view is missing or has another
    // type, so a layout lacking any of these ids cannot be bound.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.rvDebugApiList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rv_debug_api_list, "field 'rvDebugApiList'", RecyclerView.class);
    target.text5 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.text5, "field 'text5'", TextView.class);
    target.checkboxTestNewTree = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkbox_test_new_tree, "field 'checkboxTestNewTree'", CheckBox.class);
    target.checkboxHouseLocalLaunch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkbox_house_local_launch, "field 'checkboxHouseLocalLaunch'", CheckBox.class);
    target.checkboxSugarLocalLaunch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkbox_sugar_local_launch, "field 'checkboxSugarLocalLaunch'", CheckBox.class);
    target.checkboxTreeLocalLaunch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkbox_tree_local_launch, "field 'checkboxTreeLocalLaunch'", CheckBox.class);
    target.checkboxFarmLocalLaunch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkbox_farm_local_launch, "field 'checkboxFarmLocalLaunch'", CheckBox.class);
    target.checkboxHeroLocalLaunch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkbox_hero_local_launch, "field 'checkboxHeroLocalLaunch'", CheckBox.class);
    target.userInfo = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.user_info, "field 'userInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    ServerEnvChoiceActivity target = this.target;
    // A second unbind throws instead of doing nothing, and the target reference is dropped before
    // its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added there needs a matching
    // line here.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.rvDebugApiList = null;
    target.text5 = null;
    target.checkboxTestNewTree = null;
    target.checkboxHouseLocalLaunch = null;
    target.checkboxSugarLocalLaunch = null;
    target.checkboxTreeLocalLaunch = null;
    target.checkboxFarmLocalLaunch = null;
    target.checkboxHeroLocalLaunch = null;
    target.userInfo = null;
  }
}
