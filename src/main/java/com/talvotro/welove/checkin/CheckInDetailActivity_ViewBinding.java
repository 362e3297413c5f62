/*
 * Attaches each view field of CheckInDetailActivity to the view with the matching id inside a
 * source view, and clears the fields again on unbind. ButterKnife.bind in the activity's onCreate
 * reaches this constructor. Each lookup uses findRequiredViewAsType, which throws with the quoted
 * field description if the id is missing or the view has a different type. unbind nulls the same
 * fields and may run only once.
 */
package com.talvotro.welove.checkin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class CheckInDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; it is set to null there, and that null marks the bindings as cleared.
   */
  private CheckInDetailActivity target;

  /**
   * Fills every bound field at once, so all of them are non-null before readCardFromIntent and
   * refreshViews use them.
   */
  public CheckInDetailActivity_ViewBinding(CheckInDetailActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The ids come from several R classes; each one must still resolve to a view in the activity's
    // layout.
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.checkinIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkin_icon, "field 'checkinIcon'", ImageView.class);
    target.checkinTitle = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkin_title, "field 'checkinTitle'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.click4CheckinIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.click_4_checkin_icon, "field 'click4CheckinIcon'", ImageView.class);
    target.clickStateTitle = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.click_state_title, "field 'clickStateTitle'", TextView.class);
    target.checkinDaysCountJoin = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkin_days_count_join, "field 'checkinDaysCountJoin'", TextView.class);
    target.checkinDaysCountContinue = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkin_days_count_continue, "field 'checkinDaysCountContinue'", TextView.class);
    target.checkinDaysCountTotal = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.checkin_days_count_total, "field 'checkinDaysCountTotal'", TextView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.share_btn, "field 'shareBtn'", TextView.class);
    target.abCheckinShareImage = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_checkin_share_image, "field 'abCheckinShareImage'", ImageView.class);
    target.abCheckinShareText = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_checkin_share_text, "field 'abCheckinShareText'", TextView.class);
    target.abCheckinShareTime = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_checkin_share_time, "field 'abCheckinShareTime'", TextView.class);
    target.abCheckinShareCacheLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_checkin_share_cache_layout, "field 'abCheckinShareCacheLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CheckInDetailActivity target = this.target;
    // A second unbind call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor so the activity no longer holds its views.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.checkinIcon = null;
    target.checkinTitle = null;
    target.contentLayout = null;
    target.click4CheckinIcon = null;
    target.clickStateTitle = null;
    target.checkinDaysCountJoin = null;
    target.checkinDaysCountContinue = null;
    target.checkinDaysCountTotal = null;
    target.shareBtn = null;
    target.abCheckinShareImage = null;
    target.abCheckinShareText = null;
    target.abCheckinShareTime = null;
    target.abCheckinShareCacheLayout = null;
  }
}
