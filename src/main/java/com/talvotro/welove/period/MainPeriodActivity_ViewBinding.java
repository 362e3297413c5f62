/*
 * Wires the views of an inflated layout into the matching fields of a MainPeriodActivity and later
 * releases them. The constructor looks up each id in the given root view, checks its class and
 * assigns it to the activity field; unbind nulls the same fields and the stored target. The two
 * methods are meant to run in that order, once each: construction fills every field, and a second
 * unbind throws. The ids bound in the constructor and the fields cleared in unbind must stay the
 * same set, so adding or removing a view means editing both lists.
 */
package com.talvotro.welove.period;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Implements ButterKnife's Unbinder so the owner can release every view reference held by the
 * activity through a single unbind call.
 */
public class MainPeriodActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled; it is non-null from construction until the
     * first unbind, and its null state is what marks the bindings as cleared.
     */
    private MainPeriodActivity target;

    /**
     * Expects view to be a root that contains every id below; each lookup is required, so one
     * missing id or a view of another class throws an IllegalStateException naming the field from
     * its description string, and the activity keeps only the fields assigned before the failure.
     */
    public MainPeriodActivity_ViewBinding(MainPeriodActivity mainPeriodActivity, View view) {
        this.target = mainPeriodActivity;
        // The quoted description strings only feed the error message; changing them does not
        // affect which view is found, but keeping them equal to the field name keeps failures
        // readable.
        mainPeriodActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        mainPeriodActivity.toolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        mainPeriodActivity.tvPeriodType = Utils.findRequiredViewAsType(view, R.id.tv_period_type, "field 'tvPeriodType'", TextView.class);
        mainPeriodActivity.tvPeriodCount = Utils.findRequiredViewAsType(view, R.id.tv_period_count, "field 'tvPeriodCount'", TextView.class);
        mainPeriodActivity.llTextTitle = Utils.findRequiredViewAsType(view, R.id.ll_text_title, "field 'llTextTitle'", LinearLayout.class);
        mainPeriodActivity.tvTextForecast = Utils.findRequiredViewAsType(view, R.id.tv_text_forecast, "field 'tvTextForecast'", TextView.class);
        mainPeriodActivity.tvTextNotifiyFrame = Utils.findRequiredViewAsType(view, R.id.tv_text_notifiy_frame, "field 'tvTextNotifiyFrame'", TextView.class);
        mainPeriodActivity.tvTextNotifiyWithoutFrame = Utils.findRequiredViewAsType(view, R.id.tv_text_notifiy_without_frame, "field 'tvTextNotifiyWithoutFrame'", TextView.class);
        mainPeriodActivity.rlPeriodTitle = Utils.findRequiredViewAsType(view, R.id.rl_period_title, "field 'rlPeriodTitle'", RelativeLayout.class);
        mainPeriodActivity.tvNotifyCareFor = Utils.findRequiredViewAsType(view, R.id.tv_notify_care_for, "field 'tvNotifyCareFor'", TextView.class);
        mainPeriodActivity.ivMaleLoveWall = Utils.findRequiredViewAsType(view, R.id.iv_male_love_wall, "field 'ivMaleLoveWall'", ImageView.class);
        mainPeriodActivity.rlMaleInPeriod = Utils.findRequiredViewAsType(view, R.id.rl_male_in_period, "field 'rlMaleInPeriod'", RelativeLayout.class);
        mainPeriodActivity.tvMaleNotification = Utils.findRequiredViewAsType(view, R.id.tv_male_notification, "field 'tvMaleNotification'", TextView.class);
        mainPeriodActivity.ivMaleLoveWall2 = Utils.findRequiredViewAsType(view, R.id.iv_male_love_wall2, "field 'ivMaleLoveWall2'", ImageView.class);
        mainPeriodActivity.rlMaleNearToPeriod = Utils.findRequiredViewAsType(view, R.id.rl_male_near_to_period, "field 'rlMaleNearToPeriod'", RelativeLayout.class);
        // Bound with the untyped lookup, so any view class with this id is accepted and the field
        // receives it as a plain View with no class check.
        mainPeriodActivity.ivLine1 = Utils.findRequiredView(view, R.id.iv_line1, "field 'ivLine1'");
        mainPeriodActivity.rlMaleRecommend = Utils.findRequiredViewAsType(view, R.id.rl_male_recommend, "field 'rlMaleRecommend'", RelativeLayout.class);
        mainPeriodActivity.rlPeriodMale = Utils.findRequiredViewAsType(view, R.id.rl_period_male, "field 'rlPeriodMale'", RelativeLayout.class);
        mainPeriodActivity.llPeriodCalendar = Utils.findRequiredViewAsType(view, R.id.ll_period_calendar, "field 'llPeriodCalendar'", LinearLayout.class);
        mainPeriodActivity.llPeriodStatistics = Utils.findRequiredViewAsType(view, R.id.ll_period_statistics, "field 'llPeriodStatistics'", LinearLayout.class);
        mainPeriodActivity.llPeriodSetting = Utils.findRequiredViewAsType(view, R.id.ll_period_setting, "field 'llPeriodSetting'", LinearLayout.class);
        mainPeriodActivity.llPeriodSwitch = Utils.findRequiredViewAsType(view, R.id.ll_period_switch, "field 'llPeriodSwitch'", LinearLayout.class);
        mainPeriodActivity.rlSwitchLayout = Utils.findRequiredViewAsType(view, R.id.rl_switch_layout, "field 'rlSwitchLayout'", RelativeLayout.class);
        // Same untyped lookup as ivLine1; ivLine2 below is bound the same way.
        mainPeriodActivity.ivLine = Utils.findRequiredView(view, R.id.iv_line, "field 'ivLine'");
        mainPeriodActivity.llPeriodOne = Utils.findRequiredViewAsType(view, R.id.ll_period_one, "field 'llPeriodOne'", LinearLayout.class);
        mainPeriodActivity.llPeriodTwo = Utils.findRequiredViewAsType(view, R.id.ll_period_two, "field 'llPeriodTwo'", LinearLayout.class);
        mainPeriodActivity.llPeriodThree = Utils.findRequiredViewAsType(view, R.id.ll_period_three, "field 'llPeriodThree'", LinearLayout.class);
        mainPeriodActivity.llPeriodFour = Utils.findRequiredViewAsType(view, R.id.ll_period_four, "field 'llPeriodFour'", LinearLayout.class);
        mainPeriodActivity.rlFemaleNearToPeriod = Utils.findRequiredViewAsType(view, R.id.rl_female_near_to_period, "field 'rlFemaleNearToPeriod'", RelativeLayout.class);
        mainPeriodActivity.tvFemaleToTellHim = Utils.findRequiredViewAsType(view, R.id.tv_female_to_tell_him, "field 'tvFemaleToTellHim'", TextView.class);
        mainPeriodActivity.ivLine2 = Utils.findRequiredView(view, R.id.iv_line2, "field 'ivLine2'");
        mainPeriodActivity.rlFemaleRecommend = Utils.findRequiredViewAsType(view, R.id.rl_female_recommend, "field 'rlFemaleRecommend'", RelativeLayout.class);
        mainPeriodActivity.rlPeriodFemale = Utils.findRequiredViewAsType(view, R.id.rl_period_female, "field 'rlPeriodFemale'", RelativeLayout.class);
        mainPeriodActivity.tvInPeriod = Utils.findRequiredViewAsType(view, R.id.tv_in_period, "field 'tvInPeriod'", TextView.class);
        mainPeriodActivity.tvOutPeriod = Utils.findRequiredViewAsType(view, R.id.tv_out_period, "field 'tvOutPeriod'", TextView.class);
        // rvPeriod2 is looked up before rvPeriod1; each lookup is independent, so the order only
        // decides which missing id is reported first.
        mainPeriodActivity.rvPeriod2 = Utils.findRequiredViewAsType(view, R.id.rv_period_2, "field 'rvPeriod2'", RecyclerView.class);
        mainPeriodActivity.rvPeriod1 = Utils.findRequiredViewAsType(view, R.id.rv_period_1, "field 'rvPeriod1'", RecyclerView.class);
        // llNoDate and svHaveData are both required, so the layout must hold both ids at the same
        // time.
        mainPeriodActivity.llNoDate = Utils.findRequiredViewAsType(view, R.id.ll_no_date, "field 'llNoDate'", LinearLayout.class);
        mainPeriodActivity.svHaveData = Utils.findRequiredViewAsType(view, R.id.sv_have_data, "field 'svHaveData'", ScrollView.class);
        // The loading_* and simple_progress* ids here are the same ones PeriodCalendarActivity
        // binds, so both screens' layouts need this whole loading block with the same ids and view
        // classes.
        mainPeriodActivity.loadingPic = Utils.findRequiredViewAsType(view, R.id.loading_pic, "field 'loadingPic'", ImageView.class);
        mainPeriodActivity.loadingDesc = Utils.findRequiredViewAsType(view, R.id.loading_desc, "field 'loadingDesc'", TextView.class);
        mainPeriodActivity.loadingBlank = Utils.findRequiredViewAsType(view, R.id.loading_blank, "field 'loadingBlank'", RelativeLayout.class);
        mainPeriodActivity.loadingBtn = Utils.findRequiredViewAsType(view, R.id.loading_btn, "field 'loadingBtn'", Button.class);
        mainPeriodActivity.simpleProgress = Utils.findRequiredViewAsType(view, R.id.simple_progress, "field 'simpleProgress'", ProgressBar.class);
        mainPeriodActivity.simpleProgressLayout = Utils.findRequiredViewAsType(view, R.id.simple_progress_layout, "field 'simpleProgressLayout'", RelativeLayout.class);
        mainPeriodActivity.loadingContainer = Utils.findRequiredViewAsType(view, R.id.loading_container, "field 'loadingContainer'", RelativeLayout.class);
        mainPeriodActivity.rlLoadingView = Utils.findRequiredViewAsType(view, R.id.rl_loading_view, "field 'rlLoadingView'", RelativeLayout.class);
    }

    /**
     * Clears the bindings; call it at most once per binding instance.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        MainPeriodActivity mainPeriodActivity = this.target;
        // A null target means unbind already ran, so a repeated call fails fast instead of
        // silently doing nothing.
        if (mainPeriodActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any further unbind on this instance throw at the check
        // above.
        this.target = null;
        // After this the activity's view fields are all null, so any code in the activity that
        // touches them after unbind hits a NullPointerException.
        mainPeriodActivity.toolbar = null;
        mainPeriodActivity.toolbarLayout = null;
        mainPeriodActivity.tvPeriodType = null;
        mainPeriodActivity.tvPeriodCount = null;
        mainPeriodActivity.llTextTitle = null;
        mainPeriodActivity.tvTextForecast = null;
        mainPeriodActivity.tvTextNotifiyFrame = null;
        mainPeriodActivity.tvTextNotifiyWithoutFrame = null;
        mainPeriodActivity.rlPeriodTitle = null;
        mainPeriodActivity.tvNotifyCareFor = null;
        mainPeriodActivity.ivMaleLoveWall = null;
        mainPeriodActivity.rlMaleInPeriod = null;
        mainPeriodActivity.tvMaleNotification = null;
        mainPeriodActivity.ivMaleLoveWall2 = null;
        mainPeriodActivity.rlMaleNearToPeriod = null;
        mainPeriodActivity.ivLine1 = null;
        mainPeriodActivity.rlMaleRecommend = null;
        mainPeriodActivity.rlPeriodMale = null;
        mainPeriodActivity.llPeriodCalendar = null;
        mainPeriodActivity.llPeriodStatistics = null;
        mainPeriodActivity.llPeriodSetting = null;
        mainPeriodActivity.llPeriodSwitch = null;
        mainPeriodActivity.rlSwitchLayout = null;
        mainPeriodActivity.ivLine = null;
        mainPeriodActivity.llPeriodOne = null;
        mainPeriodActivity.llPeriodTwo = null;
        mainPeriodActivity.llPeriodThree = null;
        mainPeriodActivity.llPeriodFour = null;
        mainPeriodActivity.rlFemaleNearToPeriod = null;
        mainPeriodActivity.tvFemaleToTellHim = null;
        mainPeriodActivity.ivLine2 = null;
        mainPeriodActivity.rlFemaleRecommend = null;
        mainPeriodActivity.rlPeriodFemale = null;
        mainPeriodActivity.tvInPeriod = null;
        mainPeriodActivity.tvOutPeriod = null;
        mainPeriodActivity.rvPeriod2 = null;
        mainPeriodActivity.rvPeriod1 = null;
        mainPeriodActivity.llNoDate = null;
        mainPeriodActivity.svHaveData = null;
        mainPeriodActivity.loadingPic = null;
        mainPeriodActivity.loadingDesc = null;
        mainPeriodActivity.loadingBlank = null;
        mainPeriodActivity.loadingBtn = null;
        mainPeriodActivity.simpleProgress = null;
        mainPeriodActivity.simpleProgressLayout = null;
        mainPeriodActivity.loadingContainer = null;
        // Last of the fields; the list mirrors the constructor one for one, so a field bound there
        // but missing here would keep its view referenced after unbind.
        mainPeriodActivity.rlLoadingView = null;
    }
}
