/*
 * Binds the main life screen's views into a MainLifeActivity with ButterKnife's Utils lookups, and
 * wires three of those views to the activity's shared onViewClicked handler. The constructor
 * resolves every view from the source hierarchy, so the layout that holds these ids must already
 * be inflated. unbind later nulls the same activity fields and then detaches the listeners. The
 * three clickable views are also kept in this object's own fields, because unbind still needs them
 * after the activity's fields have been cleared.
 */
package com.talvotro.welove.mvp.mainlife;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.life.v3.view.LifePullToRefreshView;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.widget.banner.Banner;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

public class MainLifeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until the first unbind; unbind uses it to detect a second
   * call.
   */
  private MainLifeActivity target;

  /**
   * Kept only so unbind can remove the listener after the activity's ivLifeTitleClose field has
   * been nulled.
   */
  private View viewIvLifeTitleClose;

  private View viewAbLifeHomeUserCenter;

  private View viewAbLifeHomeNavNotificationBtn;

  @UiThread
  public MainLifeActivity_ViewBinding(final MainLifeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The description names both the
    // field and the click method, so the failing binding can be identified.
    view = Utils.findRequiredView(source, R.id.iv_life_title_close, "field 'ivLifeTitleClose' and method 'onViewClicked'");
    // castView checks that the found view is a LinearLayout before assigning it, and fails with
    // the field description otherwise.
    target.ivLifeTitleClose = Utils.castView(view, R.id.iv_life_title_close, "field 'ivLifeTitleClose'", LinearLayout.class);
    viewIvLifeTitleClose = view;
    // DebouncingOnClickListener collapses rapid repeated taps, across all debounced views, into
    // one call, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners forward to the same onViewClicked, which must tell the sources apart
        // by the view it receives.
        target.onViewClicked(p0);
      }
    });
    // The remaining views are found and type-checked in one step; none of them gets a listener
    // here.
    target.abLifeHomeNotificationLayerH =
        Utils.findRequiredViewAsType(source, R.id.ab_life_home_notification_layer_h, "field 'abLifeHomeNotificationLayerH'", ImageView.class);
    target.abLifeHomeNotificationLayer0 =
        Utils.findRequiredViewAsType(source, R.id.ab_life_home_notification_layer_0, "field 'abLifeHomeNotificationLayer0'", ImageView.class);
    target.abLifeHomeNotificationLayer1 =
        Utils.findRequiredViewAsType(source, R.id.ab_life_home_notification_layer_1, "field 'abLifeHomeNotificationLayer1'", ImageView.class);
    target.abLifeHomeNotification =
        Utils.findRequiredViewAsType(source, R.id.ab_life_home_notification, "field 'abLifeHomeNotification'", RelativeLayout.class);
    target.abLifeHomeNavNotifyCount =
        Utils.findRequiredViewAsType(source, R.id.ab_life_home_nav_notify_count, "field 'abLifeHomeNavNotifyCount'", TextView.class);
    target.abLifeHomeNavNotifyDot =
        Utils.findRequiredViewAsType(source, R.id.ab_life_home_nav_notify_dot, "field 'abLifeHomeNavNotifyDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ab_life_home_nav_notification_btn, "field 'abLifeHomeNavNotificationBtn' and method 'onViewClicked'");
    target.abLifeHomeNavNotificationBtn = Utils.castView(view, R.id.ab_life_home_nav_notification_btn, "field 'abLifeHomeNavNotificationBtn'", LinearLayout.class);
    viewAbLifeHomeNavNotificationBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ab_life_home_user_center, "field 'abLifeHomeUserCenter' and method 'onViewClicked'");
    target.abLifeHomeUserCenter = Utils.castView(view, R.id.ab_life_home_user_center, "field 'abLifeHomeUserCenter'", LinearLayout.class);
    viewAbLifeHomeUserCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlMainNotificationTitle = Utils.findRequiredViewAsType(source, R.id.rl_main_notification_title, "field 'rlMainNotificationTitle'", RelativeLayout.class);
    target.lifeHomeBanner = Utils.findRequiredViewAsType(source, R.id.life_home_banner, "field 'lifeHomeBanner'", Banner.class);
    target.vptLifeHome = Utils.findRequiredViewAsType(source, R.id.vpt_life_home, "field 'vptLifeHome'", ViewPagerTitle.class);
    target.rlLifeHomeHeader = Utils.findRequiredViewAsType(source, R.id.rl_life_home_header, "field 'rlLifeHomeHeader'", RelativeLayout.class);
    target.vpLifeHome = Utils.findRequiredViewAsType(source, R.id.vp_life_home, "field 'vpLifeHome'", ViewPager.class);
    target.lifeHomePullToRefresh =
        Utils.findRequiredViewAsType(source, R.id.life_home_pull_to_refresh, "field 'lifeHomePullToRefresh'", LifePullToRefreshView.class);
    target.weloveLoadingView =
        Utils.findRequiredViewAsType(source, R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingView.class);
    target.adShowImage = Utils.findRequiredViewAsType(source, R.id.ad_show_image, "field 'adShowImage'", ImageView.class);
    target.adShowCloseImg = Utils.findRequiredViewAsType(source, R.id.ad_show_close_img, "field 'adShowCloseImg'", ImageView.class);
    target.adShowCloseTime = Utils.findRequiredViewAsType(source, R.id.ad_show_close_time, "field 'adShowCloseTime'", TextView.class);
    target.adShowCloseLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_close_layout, "field 'adShowCloseLayout'", RelativeLayout.class);
    target.adShowLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_layout, "field 'adShowLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainLifeActivity target = this.target;
    // A second unbind fails fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above.
    this.target = null;

    // After this the activity holds no references into the view tree, so its code must not touch
    // these fields once unbind has run.
    target.ivLifeTitleClose = null;
    target.abLifeHomeNotificationLayerH = null;
    target.abLifeHomeNotificationLayer0 = null;
    target.abLifeHomeNotificationLayer1 = null;
    target.abLifeHomeNotification = null;
    target.abLifeHomeNavNotifyCount = null;
    target.abLifeHomeNavNotifyDot = null;
    target.abLifeHomeNavNotificationBtn = null;
    target.abLifeHomeUserCenter = null;
    target.rlMainNotificationTitle = null;
    target.lifeHomeBanner = null;
    target.vptLifeHome = null;
    target.rlLifeHomeHeader = null;
    target.vpLifeHome = null;
    target.lifeHomePullToRefresh = null;
    target.weloveLoadingView = null;
    target.adShowImage = null;
    target.adShowCloseImg = null;
    target.adShowCloseTime = null;
    target.adShowCloseLayout = null;
    target.adShowLayout = null;

    // Listeners are removed through the retained view references. Each anonymous listener captures
    // target, so leaving it attached would keep the activity reachable from the views.
    viewIvLifeTitleClose.setOnClickListener(null);
    viewIvLifeTitleClose = null;
    viewAbLifeHomeNavNotificationBtn.setOnClickListener(null);
    viewAbLifeHomeNavNotificationBtn = null;
    viewAbLifeHomeUserCenter.setOnClickListener(null);
    viewAbLifeHomeUserCenter = null;
  }
}
