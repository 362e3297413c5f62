/*
 * Looks up each view of the MainBaseFragment layout by id, stores it in the matching field of the
 * fragment, and wires five clickable views (guide game, replay, what and send surprise, OK button)
 * to the fragment's onViewClicked through debouncing listeners. The constructor does all binding
 * at once. unbind clears every field and detaches those five listeners, and may run only once per
 * binding object.
 */
package com.talvotro.welove.mvp.maincover.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotro.welove.R;

public class MainBaseFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; set to null by unbind, which marks the binding as cleared.
     */
    private MainBaseFragment target;

    /**
     * The five click targets are kept here so unbind can still reach them and remove their
     * listeners after the fragment's own fields are nulled.
     */
    private View okButtonView;
    private View guideGameView;
    private View replaySurpriseView;
    private View whatSurpriseView;
    private View sendSurpriseView;

    /**
     * Binds every field in one pass. findRequiredViewAsType throws IllegalStateException when an
     * id is absent from source or the view has another type, using the quoted field text in the
     * message, so a layout change that drops or retypes a view fails here and not on first use.
     */
    public MainBaseFragment_ViewBinding(final MainBaseFragment target, View source) {
        this.target = target;

        // Scratch holder reused for each view that is both a field and a click target.
        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.vpMainBase = Utils.findRequiredViewAsType(source, R.id.vp_main_base, "field 'vpMainBase'", ViewPager2.class);
        target.coverGuideGame = Utils.findRequiredViewAsType(source, R.id.cover_guide_game, "field 'coverGuideGame'", ImageView.class);
        target.abHomeCoverNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_notify_count, "field 'abHomeCoverNotifyCount'", TextView.class);
        target.abHomeCoverNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_notify_tip, "field 'abHomeCoverNotifyTip'", ImageView.class);
        target.abHomeCoverContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_container, "field 'abHomeCoverContainer'", RelativeLayout.class);
        target.abHomeLifeNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_life_notify_count, "field 'abHomeLifeNotifyCount'", TextView.class);
        target.abHomeLifeNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_life_notify_tip, "field 'abHomeLifeNotifyTip'", ImageView.class);
        target.abHomeLifeContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_life_container, "field 'abHomeLifeContainer'", RelativeLayout.class);
        target.abHomeChatNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_notify_count, "field 'abHomeChatNotifyCount'", TextView.class);
        target.abHomeChatNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_notify_tip, "field 'abHomeChatNotifyTip'", ImageView.class);
        target.abHomeChatContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_container, "field 'abHomeChatContainer'", RelativeLayout.class);
        target.abHomeGameNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_game_notify_count, "field 'abHomeGameNotifyCount'", TextView.class);
        target.abHomeGameNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_game_notify_tip, "field 'abHomeGameNotifyTip'", ImageView.class);
        target.abHomeGameContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_game_container, "field 'abHomeGameContainer'", RelativeLayout.class);
        target.maintabRadiogroup = Utils.findRequiredViewAsType(source, R.id.maintab_radiogroup, "field 'maintabRadiogroup'", LinearLayout.class);
        target.rbMainTabHome = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_home, "field 'rbMainTabHome'", RadioButton.class);
        target.rbMainTabLife = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_life, "field 'rbMainTabLife'", RadioButton.class);
        target.rbMainTabChat = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_chat, "field 'rbMainTabChat'", RadioButton.class);
        target.rbMainTabGame = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_game, "field 'rbMainTabGame'", RadioButton.class);
        // The three Lottie animation views are bound like the other plain fields, with a type
        // check only and no listener.
        target.lavCover = Utils.findRequiredViewAsType(source, R.id.lav_cover, "field 'lavCover'", LottieAnimationView.class);
        target.lavDiscovery = Utils.findRequiredViewAsType(source, R.id.lav_discovery, "field 'lavDiscovery'", LottieAnimationView.class);
        target.lavGame = Utils.findRequiredViewAsType(source, R.id.lav_game, "field 'lavGame'", LottieAnimationView.class);
        // Looked up untyped first because the raw view is also stored for unbind and given the
        // listener; castView then checks the type for the field.
        view = Utils.findRequiredView(source, R.id.rl_guide_game, "field 'rlGuideGame' and method 'onViewClicked'");
        target.rlGuideGame = Utils.castView(view, R.id.rl_guide_game, "field 'rlGuideGame'", RelativeLayout.class);
        guideGameView = view;
        // The debouncing listener lets one click through and drops further ones until the
        // re-enable step it posts to the main thread has run, so a quick double tap calls
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All five click targets call the same fragment method, which receives the tapped
                // view.
                target.onViewClicked(clicked);
            }
        });
        target.ivCoverGuideGame = Utils.findRequiredViewAsType(source, R.id.iv_cover_guide_game, "field 'ivCoverGuideGame'", ImageView.class);
        target.ivOurWorld = Utils.findRequiredViewAsType(source, R.id.iv_our_world, "field 'ivOurWorld'", ImageView.class);
        target.flMainContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'flMainContainer'", FrameLayout.class);
        target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.tv_line_1, "field 'tvLine1'", TextView.class);
        target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.tv_line_2, "field 'tvLine2'", TextView.class);
        target.tvLine3 = Utils.findRequiredViewAsType(source, R.id.tv_line_3, "field 'tvLine3'", TextView.class);
        target.llDes = Utils.findRequiredViewAsType(source, R.id.ll_des, "field 'llDes'", RelativeLayout.class);
        // Bound as a plain View, so no type check is made.
        target.vCenterAxis = Utils.findRequiredView(source, R.id.v_center_axis, "field 'vCenterAxis'");
        view = Utils.findRequiredView(source, R.id.iv_replay_surprise, "field 'ivReplaySurprise' and method 'onViewClicked'");
        target.ivReplaySurprise = Utils.castView(view, R.id.iv_replay_surprise, "field 'ivReplaySurprise'", ImageView.class);
        replaySurpriseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_what_surprise, "field 'ivWhatSurprise' and method 'onViewClicked'");
        target.ivWhatSurprise = Utils.castView(view, R.id.iv_what_surprise, "field 'ivWhatSurprise'", ImageView.class);
        whatSurpriseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_send_surprise, "field 'ivSendSurprise' and method 'onViewClicked'");
        target.ivSendSurprise = Utils.castView(view, R.id.iv_send_surprise, "field 'ivSendSurprise'", ImageView.class);
        sendSurpriseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llDesButtons = Utils.findRequiredViewAsType(source, R.id.ll_des_buttons, "field 'llDesButtons'", LinearLayout.class);
        // This button id comes from the com.talvotro.qqsweet R class, not the one imported at the
        // top.
        view = Utils.findRequiredView(source, com.talvotro.qqsweet.R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
        // castView is given the same id as the look-up; it is used only to name the view in the
        // error text when the view is not a TextView.
        target.btnOk = Utils.castView(view, com.talvotro.qqsweet.R.id.btn_ok, "field 'btnOk'", TextView.class);
        okButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rlCoverSurpriseDes = Utils.findRequiredViewAsType(source, R.id.rl_cover_surprise_des, "field 'rlCoverSurpriseDes'", RelativeLayout.class);
        target.llPlayNow = Utils.findRequiredViewAsType(source, R.id.ll_play_now, "field 'llPlayNow'", LinearLayout.class);
        target.llPlayMute = Utils.findRequiredViewAsType(source, R.id.ll_play_mute, "field 'llPlayMute'", LinearLayout.class);
        target.rlPlayTip = Utils.findRequiredViewAsType(source, R.id.rl_play_tip, "field 'rlPlayTip'", RelativeLayout.class);
        target.flSurpriseContainer = Utils.findRequiredViewAsType(source, R.id.fl_surprise_des_container, "field 'flSurpriseContainer'", FrameLayout.class);
        target.tvSurprisePrepareTitle = Utils.findRequiredViewAsType(source, R.id.tv_surprise_prepare_title, "field 'tvSurprisePrepareTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies and clears target first, so a second unbind call finds null and throws instead of
        // running again.
        MainBaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference leaves the fragment holding none of the old layout once it
        // is unbound.
        target.toolbar = null;
        target.vpMainBase = null;
        target.coverGuideGame = null;
        target.abHomeCoverNotifyCount = null;
        target.abHomeCoverNotifyTip = null;
        target.abHomeCoverContainer = null;
        target.abHomeLifeNotifyCount = null;
        target.abHomeLifeNotifyTip = null;
        target.abHomeLifeContainer = null;
        target.abHomeChatNotifyCount = null;
        target.abHomeChatNotifyTip = null;
        target.abHomeChatContainer = null;
        target.abHomeGameNotifyCount = null;
        target.abHomeGameNotifyTip = null;
        target.abHomeGameContainer = null;
        target.maintabRadiogroup = null;
        target.rbMainTabHome = null;
        target.rbMainTabLife = null;
        target.rbMainTabChat = null;
        target.rbMainTabGame = null;
        target.lavCover = null;
        target.lavDiscovery = null;
        target.lavGame = null;
        target.rlGuideGame = null;
        target.ivCoverGuideGame = null;
        target.ivOurWorld = null;
        target.flMainContainer = null;
        target.tvLine1 = null;
        target.tvLine2 = null;
        target.tvLine3 = null;
        target.llDes = null;
        target.vCenterAxis = null;
        target.ivReplaySurprise = null;
        target.ivWhatSurprise = null;
        target.ivSendSurprise = null;
        target.llDesButtons = null;
        target.btnOk = null;
        target.rlCoverSurpriseDes = null;
        target.llPlayNow = null;
        target.llPlayMute = null;
        target.rlPlayTip = null;
        target.flSurpriseContainer = null;
        target.tvSurprisePrepareTitle = null;

        // Each listener captures target, so removing it stops a later tap on the old view from
        // reaching the fragment; the stored view is then released too.
        guideGameView.setOnClickListener(null);
        guideGameView = null;
        replaySurpriseView.setOnClickListener(null);
        replaySurpriseView = null;
        whatSurpriseView.setOnClickListener(null);
        whatSurpriseView = null;
        sendSurpriseView.setOnClickListener(null);
        sendSurpriseView = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
