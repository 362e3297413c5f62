/*
 * Binds the launch screen's views to fields of a LaunchActivity and later clears them. The
 * constructor looks up each view by id in the given source view and casts it to the field's type.
 * Utils.findRequiredViewAsType throws if a view is missing or has another type, and its message
 * names the field. unbind drops the reference to the activity and nulls every bound field, so it
 * may run only once per binding.
 */
package com.talvotro.welove;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LaunchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private LaunchActivity target;

  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    this.target = target;

    // Lookups run in order, so the first missing or mistyped view stops the constructor with an
    // exception and leaves the fields after it unset.
    target.splashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'splashContainer'", FrameLayout.class);
    target.ivLaunchHeartBg = Utils.findRequiredViewAsType(source, R.id.iv_launch_heart_bg, "field 'ivLaunchHeartBg'", ImageView.class);
    target.rightUserAvatar = Utils.findRequiredViewAsType(source, R.id.right_user_avatar, "field 'rightUserAvatar'", ImageView.class);
    target.leftUserAvatar = Utils.findRequiredViewAsType(source, R.id.left_user_avatar, "field 'leftUserAvatar'", ImageView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", RelativeLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.day, "field 'day'", TextView.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
    target.togetherDays = Utils.findRequiredViewAsType(source, R.id.together_days, "field 'togetherDays'", TextView.class);
    target.rlUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.rl_user_info_layout, "field 'rlUserInfoLayout'", RelativeLayout.class);
    target.abLaunchCloseImg = Utils.findRequiredViewAsType(source, R.id.ab_launch_close_img, "field 'abLaunchCloseImg'", ImageView.class);
    target.abLaunchCloseTime = Utils.findRequiredViewAsType(source, R.id.ab_launch_close_time, "field 'abLaunchCloseTime'", TextView.class);
    target.abLaunchCloseLayout = Utils.findRequiredViewAsType(source, R.id.ab_launch_close_layout, "field 'abLaunchCloseLayout'", RelativeLayout.class);
    target.ivLaunchBottomLogo = Utils.findRequiredViewAsType(source, R.id.iv_launch_bottom_logo, "field 'ivLaunchBottomLogo'", ImageView.class);
    target.launchFragment = Utils.findRequiredViewAsType(source, R.id.launch_fragment, "field 'launchFragment'", RelativeLayout.class);
    target.rlIconBar = Utils.findRequiredViewAsType(source, R.id.rl_icon_bar, "field 'rlIconBar'", RelativeLayout.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the views can still be nulled through it.
    LaunchActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released after unbinding, and any later access to them
    // from the activity sees null.
    target.splashContainer = null;
    target.ivLaunchHeartBg = null;
    target.rightUserAvatar = null;
    target.leftUserAvatar = null;
    target.avatarLayout = null;
    target.date = null;
    target.day = null;
    target.dateLayout = null;
    target.togetherDays = null;
    target.rlUserInfoLayout = null;
    target.abLaunchCloseImg = null;
    target.abLaunchCloseTime = null;
    target.abLaunchCloseLayout = null;
    target.ivLaunchBottomLogo = null;
    target.launchFragment = null;
    target.rlIconBar = null;
    target.tvSkip = null;
  }
}
