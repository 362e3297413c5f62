/*
 * Fills the eight @BindView fields of the adapter's life and group row holder from its inflated
 * row view, and clears them again on unbind. The constructor resolves each id under the given
 * source view with a required, type-checked lookup. A layout missing any of these ids therefore
 * fails when the holder is created, not when a row is bound. unbind() can run only once: it takes
 * the holder, nulls the stored reference, then nulls every field, so the views are no longer
 * reachable through the holder.
 */
package com.talvotro.welove.mvp.mainlife;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class LifeHomeListRVAdapter$LifeItemViewHolder_ViewBinding implements Unbinder {
  private LifeHomeListRVAdapter.LifeItemViewHolder target;

  @UiThread
  public LifeHomeListRVAdapter$LifeItemViewHolder_ViewBinding(
      LifeHomeListRVAdapter.LifeItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, with the quoted field name in the message, when
    // the id is missing or the view has another class.
    target.abGroupCategoryIcon = Utils.findRequiredViewAsType(source, R.id.ab_group_category_icon, "field 'abGroupCategoryIcon'", ImageView.class);
    target.abGroupCategoryTitle = Utils.findRequiredViewAsType(source, R.id.ab_group_category_title, "field 'abGroupCategoryTitle'", TextView.class);
    target.abLifeHomeItemCategoryDes = Utils.findRequiredViewAsType(source, R.id.ab_life_home_item_category_des, "field 'abLifeHomeItemCategoryDes'", TextView.class);
    target.abLifeHomeCategoryLayout = Utils.findRequiredViewAsType(source, R.id.ab_life_home_category_layout, "field 'abLifeHomeCategoryLayout'", RelativeLayout.class);
    target.abLifeHomeV4TodaySuffix = Utils.findRequiredViewAsType(source, R.id.ab_life_home_v4_today_suffix, "field 'abLifeHomeV4TodaySuffix'", TextView.class);
    target.abGroupCategoryCount = Utils.findRequiredViewAsType(source, R.id.ab_group_category_count, "field 'abGroupCategoryCount'", TextView.class);
    target.abGroupCategoryCountLayout = Utils.findRequiredViewAsType(source, R.id.ab_group_category_count_layout, "field 'abGroupCategoryCountLayout'", RelativeLayout.class);
    target.abGroupCategoryLayout = Utils.findRequiredViewAsType(source, R.id.ab_group_category_layout, "field 'abGroupCategoryLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeHomeListRVAdapter.LifeItemViewHolder target = this.target;
    // A null target means unbind() already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.abGroupCategoryIcon = null;
    target.abGroupCategoryTitle = null;
    target.abLifeHomeItemCategoryDes = null;
    target.abLifeHomeCategoryLayout = null;
    target.abLifeHomeV4TodaySuffix = null;
    target.abGroupCategoryCount = null;
    target.abGroupCategoryCountLayout = null;
    target.abGroupCategoryLayout = null;
  }
}
