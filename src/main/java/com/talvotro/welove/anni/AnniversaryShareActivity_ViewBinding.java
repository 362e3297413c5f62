/*
 * Binds AnniversaryShareActivity's annotated view fields to views in a layout and clears them
 * again. The constructor looks up each id in source, checks the view's type and assigns it to the
 * matching field on the target. unbind drops the stored activity reference first and then nulls
 * all sixteen fields, so views no longer used are not kept reachable through the activity.
 */
package com.talvotro.welove.anni;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.BlurringView;

public class AnniversaryShareActivity_ViewBinding implements Unbinder {
  private AnniversaryShareActivity target;

  public AnniversaryShareActivity_ViewBinding(AnniversaryShareActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails when the id is absent from source or the view is of
    // another class. The quoted field name is the wording used in that failure message.
    target.blurredView = Utils.findRequiredViewAsType(source, R.id.blurred_view, "field 'blurredView'", ImageView.class);
    target.blurringView = Utils.findRequiredViewAsType(source, R.id.blurring_view, "field 'blurringView'", BlurringView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", RelativeLayout.class);
    target.shareIcon = Utils.findRequiredViewAsType(source, R.id.share_icon, "field 'shareIcon'", ImageView.class);
    target.sharePreview = Utils.findRequiredViewAsType(source, R.id.share_preview, "field 'sharePreview'", RelativeLayout.class);
    target.cam1 = Utils.findRequiredViewAsType(source, R.id.cam_1, "field 'cam1'", ImageView.class);
    target.previewBg = Utils.findRequiredViewAsType(source, R.id.preview_bg, "field 'previewBg'", ImageView.class);
    target.previewTitle = Utils.findRequiredViewAsType(source, R.id.preview_title, "field 'previewTitle'", TextView.class);
    target.previewSubTitle = Utils.findRequiredViewAsType(source, R.id.preview_sub_title, "field 'previewSubTitle'", TextView.class);
    target.previewDaysCount = Utils.findRequiredViewAsType(source, R.id.preview_days_count, "field 'previewDaysCount'", TextView.class);
    target.previewYearNum = Utils.findRequiredViewAsType(source, R.id.preview_year_num, "field 'previewYearNum'", TextView.class);
    target.previewYearUnit = Utils.findRequiredViewAsType(source, R.id.preview_year_unit, "field 'previewYearUnit'", TextView.class);
    target.previewMonthNum = Utils.findRequiredViewAsType(source, R.id.preview_month_num, "field 'previewMonthNum'", TextView.class);
    target.previewDayNum = Utils.findRequiredViewAsType(source, R.id.preview_day_num, "field 'previewDayNum'", TextView.class);
    target.previewDisplayMode1 = Utils.findRequiredViewAsType(source, R.id.preview_display_mode_1, "field 'previewDisplayMode1'", RelativeLayout.class);
    target.previewDisplayMode2 = Utils.findRequiredViewAsType(source, R.id.preview_display_mode_2, "field 'previewDisplayMode2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AnniversaryShareActivity target = this.target;
    // A second unbind call finds target already null and throws, so the bindings can only be
    // cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later call hits the guard
    // above even though this method keeps working on its local copy.
    this.target = null;

    target.blurredView = null;
    target.blurringView = null;
    target.background = null;
    target.shareIcon = null;
    target.sharePreview = null;
    target.cam1 = null;
    target.previewBg = null;
    target.previewTitle = null;
    target.previewSubTitle = null;
    target.previewDaysCount = null;
    target.previewYearNum = null;
    target.previewYearUnit = null;
    target.previewMonthNum = null;
    target.previewDayNum = null;
    target.previewDisplayMode1 = null;
    target.previewDisplayMode2 = null;
  }
}
