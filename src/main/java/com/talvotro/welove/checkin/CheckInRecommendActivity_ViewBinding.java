/*
 * Binds the six view fields of CheckInRecommendActivity from the inflated layout when constructed,
 * and clears them again in unbind. Each lookup uses ButterKnife's required-view helper, which
 * fails at binding time if the id is missing or the view has a different type.
 */
package com.talvotro.welove.checkin;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class CheckInRecommendActivity_ViewBinding implements Unbinder {
  private CheckInRecommendActivity target;

  /**
   * Looks up every field in the given source view and assigns it straight into the activity's
   * package-visible fields, so those fields must not be private.
   */
  public CheckInRecommendActivity_ViewBinding(CheckInRecommendActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.checkinListRecyclerView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkin_list_recycler_view, "field 'checkinListRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields are nulled, so a second unbind call hits the null
    // check and throws instead of silently running again.
    CheckInRecommendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.checkinListRecyclerView = null;
  }
}
