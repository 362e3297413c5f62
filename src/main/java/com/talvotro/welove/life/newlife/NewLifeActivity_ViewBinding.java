/*
 * Connects the views of a NewLifeActivity layout to the activity's fields, hooks three of them to
 * the activity's click handler, and undoes all of it on unbind. The constructor looks up each view
 * by id in the given source view and assigns it to the target. For the close button, the
 * notification button and the user-center entry, it also keeps the view in its own field and
 * installs a debouncing listener that forwards to target.onViewClicked. unbind must come after
 * construction and may run only once: it clears the target's fields and then detaches those three
 * listeners.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.talvotro.welove.R;
import com.talvotro.welove.views.loading.WeloveLoadingViewV2;

public class NewLifeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that is how a second unbind is detected.
   */
  private NewLifeActivity target;

  /**
   * Kept only so unbind can detach this view's listener after the target's own field has already
   * been nulled.
   */
  private View closeView;

  private View notificationBtnView;

  private View userCenterView;

  public NewLifeActivity_ViewBinding(NewLifeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and the method in that error. castView then throws unless the view is a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.iv_life_title_close, "field 'ivLifeTitleClose' and method 'onViewClicked'");
    target.ivLifeTitleClose = Utils.castView(view, R.id.iv_life_title_close, "field 'ivLifeTitleClose'", LinearLayout.class);
    closeView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap does not run
    // onViewClicked twice. All three clickable views share that one handler, so it must tell them
    // apart by the View it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a handler are found and type-checked in one call, which throws on a missing id
    // or a wrong class.
    target.abLifeHomeNotificationLayerH = Utils.findRequiredViewAsType(source, R.id.ab_life_home_notification_layer_h, "field 'abLifeHomeNotificationLayerH'", ImageView.class);
    target.abLifeHomeNotificationLayer0 = Utils.findRequiredViewAsType(source, R.id.ab_life_home_notification_layer_0, "field 'abLifeHomeNotificationLayer0'", ImageView.class);
    target.abLifeHomeNotificationLayer1 = Utils.findRequiredViewAsType(source, R.id.ab_life_home_notification_layer_1, "field 'abLifeHomeNotificationLayer1'", ImageView.class);
    target.abLifeHomeNotification = Utils.findRequiredViewAsType(source, R.id.ab_life_home_notification, "field 'abLifeHomeNotification'", RelativeLayout.class);
    target.abLifeHomeNavNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_life_home_nav_notify_count, "field 'abLifeHomeNavNotifyCount'", TextView.class);
    target.abLifeHomeNavNotifyDot = Utils.findRequiredViewAsType(source, R.id.ab_life_home_nav_notify_dot, "field 'abLifeHomeNavNotifyDot'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ab_life_home_nav_notification_btn, "field 'abLifeHomeNavNotificationBtn' and method 'onViewClicked'");
    target.abLifeHomeNavNotificationBtn = Utils.castView(view, R.id.ab_life_home_nav_notification_btn, "field 'abLifeHomeNavNotificationBtn'", LinearLayout.class);
    notificationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ab_life_home_user_center, "field 'abLifeHomeUserCenter' and method 'onViewClicked'");
    target.abLifeHomeUserCenter = Utils.castView(view, R.id.ab_life_home_user_center, "field 'abLifeHomeUserCenter'", LinearLayout.class);
    userCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlMainNotificationTitle = Utils.findRequiredViewAsType(source, R.id.rl_main_notification_title, "field 'rlMainNotificationTitle'", RelativeLayout.class);
    // The layout must declare these views with exactly these classes (or subclasses), or the type
    // check fails here at construction time.
    target.viewpagerLife = Utils.findRequiredViewAsType(source, R.id.viewpager_life, "field 'viewpagerLife'", ViewPager.class);
    target.scrollIndicatorLife = Utils.findRequiredViewAsType(source, R.id.scroll_indicator_life, "field 'scrollIndicatorLife'", ScrollIndicatorView.class);
    target.ivGroupList = Utils.findRequiredViewAsType(source, R.id.iv_group_list, "field 'ivGroupList'", ImageView.class);
    target.rlGroupList = Utils.findRequiredViewAsType(source, R.id.rl_group_list, "field 'rlGroupList'", RelativeLayout.class);
    target.fabPostFeed = Utils.findRequiredViewAsType(source, R.id.fab_post_feed, "field 'fabPostFeed'", RelativeLayout.class);
    target.rlRecyclerview = Utils.findRequiredViewAsType(source, R.id.rl_recyclerview, "field 'rlRecyclerview'", RelativeLayout.class);
    target.weloveLoadingView = Utils.findRequiredViewAsType(source, R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingViewV2.class);
    target.adShowImage = Utils.findRequiredViewAsType(source, R.id.ad_show_image, "field 'adShowImage'", ImageView.class);
    target.adShowCloseImg = Utils.findRequiredViewAsType(source, R.id.ad_show_close_img, "field 'adShowCloseImg'", ImageView.class);
    target.adShowLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_layout, "field 'adShowLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local and then nulled first, so a repeated unbind hits the null
    // check and throws IllegalStateException instead of running again.
    NewLifeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any use of these fields
    // after unbind sees null.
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
    target.viewpagerLife = null;
    target.scrollIndicatorLife = null;
    target.ivGroupList = null;
    target.rlGroupList = null;
    target.fabPostFeed = null;
    target.rlRecyclerview = null;
    target.weloveLoadingView = null;
    target.adShowImage = null;
    target.adShowCloseImg = null;
    target.adShowLayout = null;

    // Each anonymous listener captured the activity to call onViewClicked, so clearing the
    // listeners removes the views' references back to it.
    closeView.setOnClickListener(null);
    closeView = null;
    notificationBtnView.setOnClickListener(null);
    notificationBtnView = null;
    userCenterView.setOnClickListener(null);
    userCenterView = null;
  }
}
