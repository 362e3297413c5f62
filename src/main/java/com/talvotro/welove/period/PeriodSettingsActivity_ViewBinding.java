/*
 * Connects PeriodSettingsActivity's view fields to the views in a layout, and disconnects them
 * again. The constructor looks up each ID in the source view and assigns the view to the matching
 * target field. unbind clears the same fields, so the activity no longer holds the views.
 */
package com.talvotro.welove.period;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class PeriodSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null while bound; unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private PeriodSettingsActivity target;

  public PeriodSettingsActivity_ViewBinding(PeriodSettingsActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing ID or a view of the wrong class throws, and the quoted
    // field name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.periodSettingTitle = Utils.findRequiredViewAsType(source, R.id.period_setting_title, "field 'periodSettingTitle'", RelativeLayout.class);
    target.llPeriodContinueTime = Utils.findRequiredViewAsType(source, R.id.ll_period_continue_time, "field 'llPeriodContinueTime'", LinearLayout.class);
    target.tvPeriodContinueTime = Utils.findRequiredViewAsType(source, R.id.tv_period_continue_time, "field 'tvPeriodContinueTime'", TextView.class);
    target.rlPeriodContinueTime = Utils.findRequiredViewAsType(source, R.id.rl_period_continue_time, "field 'rlPeriodContinueTime'", RelativeLayout.class);
    target.llPeriodIntervalTime = Utils.findRequiredViewAsType(source, R.id.ll_period_interval_time, "field 'llPeriodIntervalTime'", LinearLayout.class);
    target.tvPeriodIntervalTime = Utils.findRequiredViewAsType(source, R.id.tv_period_interval_time, "field 'tvPeriodIntervalTime'", TextView.class);
    target.rlPeriodIntervalTime = Utils.findRequiredViewAsType(source, R.id.rl_period_interval_time, "field 'rlPeriodIntervalTime'", RelativeLayout.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    // These three IDs come from R classes of other packages, so the layout must contain views with
    // those IDs.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Unbinding twice throws IllegalStateException instead of silently doing nothing.
    PeriodSettingsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.toolbar = null;
    target.toolbarLayout = null;
    target.periodSettingTitle = null;
    target.llPeriodContinueTime = null;
    target.tvPeriodContinueTime = null;
    target.rlPeriodContinueTime = null;
    target.llPeriodIntervalTime = null;
    target.tvPeriodIntervalTime = null;
    target.rlPeriodIntervalTime = null;
    target.tvOk = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
