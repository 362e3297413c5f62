/*
 * Binds ChatActivity's view fields and click handlers to views found in a root layout, and undoes
 * that binding. The constructor looks up each id in rootView, checks it against the declared
 * widget type and assigns it straight into the activity's fields, so those fields must be
 * non-private and typed to match. Five views also get a debouncing click listener that forwards to
 * the activity's onViewClicked, and their references are kept here so unbind can detach those
 * listeners. unbind clears every field and listener once; a second call throws.
 */
package com.talvotro.welove.mvp.mainchat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.home.ChatAudioRecordPopupNew;

/**
 * Implements ButterKnife's Unbinder, so whoever holds this object calls unbind to release
 * everything the constructor set.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ChatActivity target;

  /**
   * Views that received click listeners, kept only so unbind can remove those listeners; unbind
   * sets each to null afterwards.
   */
  private View chatMenuItemBackgroundView;
  private View chatMenuItemAvatarView;
  private View chatMenuItemSettingsView;
  private View chatMenuItemSearchView;
  private View networkDisconnectView;

  /**
   * All lookups run at once. findRequiredViewAsType throws IllegalStateException when an id is
   * absent from rootView or the view is not of the requested class, and the description string
   * names the field in that message. So the layout must contain every id below, and one missing or
   * mistyped view stops the whole binding.
   */
  public ChatActivity_ViewBinding(ChatActivity target, View rootView) {
    this.target = target;

    target.ivTimePhoto = Utils.findRequiredViewAsType(rootView, R.id.iv_time_photo, "field 'ivTimePhoto'", ImageView.class);
    target.ivLengthPhoto = Utils.findRequiredViewAsType(rootView, R.id.iv_length_photo, "field 'ivLengthPhoto'", ImageView.class);
    target.ivAnalyzeReport = Utils.findRequiredViewAsType(rootView, R.id.iv_analyze_report, "field 'ivAnalyzeReport'", ImageView.class);
    target.rlHeartPopup = Utils.findRequiredViewAsType(rootView, R.id.rl_heart_popup, "field 'rlHeartPopup'", RelativeLayout.class);
    target.ivHeartUp = Utils.findRequiredViewAsType(rootView, R.id.iv_heart_up, "field 'ivHeartUp'", ImageView.class);
    target.ivHeartShare = Utils.findRequiredViewAsType(rootView, R.id.iv_heart_share, "field 'ivHeartShare'", ImageView.class);
    target.rlHeartHeard = Utils.findRequiredViewAsType(rootView, R.id.rl_heart_heard, "field 'rlHeartHeard'", RelativeLayout.class);
    target.homeActivity = Utils.findRequiredViewAsType(rootView, R.id.home_activity, "field 'homeActivity'", RelativeLayout.class);
    target.ivNotificationClose = Utils.findRequiredViewAsType(rootView, R.id.iv_notification_close, "field 'ivNotificationClose'", ImageView.class);
    target.ivToOpenNotification = Utils.findRequiredViewAsType(rootView, R.id.iv_to_open_notification, "field 'ivToOpenNotification'", ImageView.class);
    target.rlNotificationLayout = Utils.findRequiredViewAsType(rootView, R.id.rl_notification_layout, "field 'rlNotificationLayout'", RelativeLayout.class);
    target.tvTimeDec = Utils.findRequiredViewAsType(rootView, R.id.tv_time_dec, "field 'tvTimeDec'", TextView.class);
    target.tvTimeMultiple = Utils.findRequiredViewAsType(rootView, R.id.tv_time_multiple, "field 'tvTimeMultiple'", TextView.class);
    target.tvLengthMultiple = Utils.findRequiredViewAsType(rootView, R.id.tv_length_multiple, "field 'tvLengthMultiple'", TextView.class);
    target.tvLengthDec = Utils.findRequiredViewAsType(rootView, R.id.tv_length_dec, "field 'tvLengthDec'", TextView.class);
    // The id chat_list is bound to the field recyclerView; the description names the Java field,
    // not the id, so an error points at the field.
    target.recyclerView = Utils.findRequiredViewAsType(rootView, R.id.chat_list, "field 'recyclerView'", XRecyclerView.class);
    target.chatBackground = Utils.findRequiredViewAsType(rootView, R.id.chat_background, "field 'chatBackground'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(rootView, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Views with a click handler are fetched in two steps: findRequiredView gets the plain View
    // used for setOnClickListener, then castView checks and converts it for the typed field. The
    // description names both the field and the method, so one message covers a failure of either
    // binding.
    View chatMenuItemBackgroundView = Utils.findRequiredView(rootView, R.id.chat_menu_item_background, "field 'chatMenuItemBackground' and method 'onViewClicked'");
    target.chatMenuItemBackground = Utils.castView(chatMenuItemBackgroundView, R.id.chat_menu_item_background, "field 'chatMenuItemBackground'", RelativeLayout.class);
    // Kept on this binding so unbind can still reach the view after it has nulled the activity's
    // own field.
    this.chatMenuItemBackgroundView = chatMenuItemBackgroundView;
    // DebouncingOnClickListener ignores further clicks, on any debounced view, until a task it
    // posts re-enables it. So taps landing in the same main-thread turn produce a single
    // onViewClicked call.
    chatMenuItemBackgroundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, so the view holds a reference to the activity
        // until unbind removes the listener. All five handlers call the same onViewClicked, which
        // gets the clicked view to tell them apart.
        target.onViewClicked(p0);
      }
    });
    View chatMenuItemAvatarView = Utils.findRequiredView(rootView, R.id.chat_menu_item_avatar, "field 'chatMenuItemAvatar' and method 'onViewClicked'");
    target.chatMenuItemAvatar = Utils.castView(chatMenuItemAvatarView, R.id.chat_menu_item_avatar, "field 'chatMenuItemAvatar'", RelativeLayout.class);
    this.chatMenuItemAvatarView = chatMenuItemAvatarView;
    chatMenuItemAvatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View chatMenuItemSettingsView = Utils.findRequiredView(rootView, R.id.chat_menu_item_settings, "field 'chatMenuItemSettings' and method 'onViewClicked'");
    target.chatMenuItemSettings = Utils.castView(chatMenuItemSettingsView, R.id.chat_menu_item_settings, "field 'chatMenuItemSettings'", RelativeLayout.class);
    this.chatMenuItemSettingsView = chatMenuItemSettingsView;
    chatMenuItemSettingsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View chatMenuItemSearchView = Utils.findRequiredView(rootView, R.id.chat_menu_item_search, "field 'chatMenuItemSearch' and method 'onViewClicked'");
    target.chatMenuItemSearch = Utils.castView(chatMenuItemSearchView, R.id.chat_menu_item_search, "field 'chatMenuItemSearch'", RelativeLayout.class);
    this.chatMenuItemSearchView = chatMenuItemSearchView;
    chatMenuItemSearchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ekBar and chatAudioRecordPopupNew are custom view classes; the layout elements for these ids
    // must be those classes or subclasses, or the type check throws.
    target.ekBar = Utils.findRequiredViewAsType(rootView, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoard.class);
    target.chatMenu = Utils.findRequiredViewAsType(rootView, R.id.chat_menu, "field 'chatMenu'", LinearLayout.class);
    // The network_disconnect view is a LinearLayout and is clickable through the same
    // onViewClicked handler as the four menu items.
    View networkDisconnectView = Utils.findRequiredView(rootView, R.id.network_disconnect, "field 'networkDisconnect' and method 'onViewClicked'");
    target.networkDisconnect = Utils.castView(networkDisconnectView, R.id.network_disconnect, "field 'networkDisconnect'", LinearLayout.class);
    this.networkDisconnectView = networkDisconnectView;
    networkDisconnectView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chatAudioRecordPopupNew = Utils.findRequiredViewAsType(rootView, R.id.chat_recording_animation, "field 'chatAudioRecordPopupNew'", ChatAudioRecordPopupNew.class);
    target.tvWeTogetherChat = Utils.findRequiredViewAsType(rootView, R.id.tv_we_together_chat, "field 'tvWeTogetherChat'", TextView.class);
    target.ivChatUseTime = Utils.findRequiredViewAsType(rootView, R.id.iv_chat_use_time, "field 'ivChatUseTime'", ImageView.class);
    target.tvChatUseTime = Utils.findRequiredViewAsType(rootView, R.id.tv_chat_use_time, "field 'tvChatUseTime'", TextView.class);
    target.ivChatCount = Utils.findRequiredViewAsType(rootView, R.id.iv_chat_count, "field 'ivChatCount'", ImageView.class);
    target.tvChatCount = Utils.findRequiredViewAsType(rootView, R.id.tv_chat_count, "field 'tvChatCount'", TextView.class);
    target.rlChatHeartLayout = Utils.findRequiredViewAsType(rootView, R.id.rl_chat_heart_layout, "field 'rlChatHeartLayout'", RelativeLayout.class);
    target.cbExportHideName = Utils.findRequiredViewAsType(rootView, R.id.cb_export_hide_name, "field 'cbExportHideName'", CheckBox.class);
    target.tvExportOk = Utils.findRequiredViewAsType(rootView, R.id.tv_export_ok, "field 'tvExportOk'", TextView.class);
    target.rlExportToolbar = Utils.findRequiredViewAsType(rootView, R.id.rl_export_toolbar, "field 'rlExportToolbar'", RelativeLayout.class);
  }

  /**
   * Call at most once per binding: target is swapped to null first, so a second call finds null
   * and throws.
   */
  @Override
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the activity from holding the view tree after unbinding; activity
    // code that touches these fields afterwards sees null.
    target.ivTimePhoto = null;
    target.ivLengthPhoto = null;
    target.ivAnalyzeReport = null;
    target.rlHeartPopup = null;
    target.ivHeartUp = null;
    target.ivHeartShare = null;
    target.rlHeartHeard = null;
    target.homeActivity = null;
    target.ivNotificationClose = null;
    target.ivToOpenNotification = null;
    target.rlNotificationLayout = null;
    target.tvTimeDec = null;
    target.tvTimeMultiple = null;
    target.tvLengthMultiple = null;
    target.tvLengthDec = null;
    target.recyclerView = null;
    target.chatBackground = null;
    target.toolbar = null;
    target.chatMenuItemBackground = null;
    target.chatMenuItemAvatar = null;
    target.chatMenuItemSettings = null;
    target.chatMenuItemSearch = null;
    target.ekBar = null;
    target.chatMenu = null;
    target.networkDisconnect = null;
    target.chatAudioRecordPopupNew = null;
    target.tvWeTogetherChat = null;
    target.ivChatUseTime = null;
    target.tvChatUseTime = null;
    target.ivChatCount = null;
    target.tvChatCount = null;
    target.rlChatHeartLayout = null;
    target.cbExportHideName = null;
    target.tvExportOk = null;
    target.rlExportToolbar = null;

    // Each listener is removed before the reference is dropped, which breaks the view-to-activity
    // link the anonymous listeners created.
    chatMenuItemBackgroundView.setOnClickListener(null);
    chatMenuItemBackgroundView = null;
    chatMenuItemAvatarView.setOnClickListener(null);
    chatMenuItemAvatarView = null;
    chatMenuItemSettingsView.setOnClickListener(null);
    chatMenuItemSettingsView = null;
    chatMenuItemSearchView.setOnClickListener(null);
    chatMenuItemSearchView = null;
    networkDisconnectView.setOnClickListener(null);
    networkDisconnectView = null;
  }
}
