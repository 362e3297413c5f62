/*
 * Binds the calendar screen's views into a PeriodCalendarActivity and clears them again. The
 * constructor stores the target and resolves each required id in the given root view with a class
 * check; unbind nulls every field and the target, and throws if called a second time. The fields
 * bound here must match the activity's @BindView fields, and the constructor and unbind lists must
 * match each other.
 */
package com.talvotro.welove.period;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.talvotro.welove.R;

/**
 * Implements Unbinder; one instance serves one bind and unbind cycle.
 */
public class PeriodCalendarActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null marks the bindings as released.
     */
    private PeriodCalendarActivity target;

    /**
     * Any missing id or mismatched view class throws an IllegalStateException naming the field,
     * leaving earlier fields already assigned.
     */
    public PeriodCalendarActivity_ViewBinding(PeriodCalendarActivity periodCalendarActivity, View view) {
        this.target = periodCalendarActivity;
        periodCalendarActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        periodCalendarActivity.toolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        periodCalendarActivity.ivLeft = Utils.findRequiredViewAsType(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
        periodCalendarActivity.tvTime = Utils.findRequiredViewAsType(view, R.id.tv_time, "field 'tvTime'", TextView.class);
        periodCalendarActivity.ivRight = Utils.findRequiredViewAsType(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
        periodCalendarActivity.ibCalendar = Utils.findRequiredViewAsType(view, R.id.ib_calendar, "field 'ibCalendar'", ImageView.class);
        periodCalendarActivity.tvCurrentDay = Utils.findRequiredViewAsType(view, R.id.tv_current_day, "field 'tvCurrentDay'", TextView.class);
        periodCalendarActivity.flCurrent = Utils.findRequiredViewAsType(view, R.id.fl_current, "field 'flCurrent'", FrameLayout.class);
        periodCalendarActivity.rlTool = Utils.findRequiredViewAsType(view, R.id.rl_tool, "field 'rlTool'", RelativeLayout.class);
        // Must resolve to a CalendarView, because the activity calls its range, scheme and scroll
        // methods directly from onCreate.
        periodCalendarActivity.calendarView = Utils.findRequiredViewAsType(view, R.id.calendarView, "field 'calendarView'", CalendarView.class);
        periodCalendarActivity.loadingPic = Utils.findRequiredViewAsType(view, R.id.loading_pic, "field 'loadingPic'", ImageView.class);
        periodCalendarActivity.loadingDesc = Utils.findRequiredViewAsType(view, R.id.loading_desc, "field 'loadingDesc'", TextView.class);
        periodCalendarActivity.loadingBlank = Utils.findRequiredViewAsType(view, R.id.loading_blank, "field 'loadingBlank'", RelativeLayout.class);
        periodCalendarActivity.loadingBtn = Utils.findRequiredViewAsType(view, R.id.loading_btn, "field 'loadingBtn'", Button.class);
        periodCalendarActivity.simpleProgress = Utils.findRequiredViewAsType(view, R.id.simple_progress, "field 'simpleProgress'", ProgressBar.class);
        periodCalendarActivity.simpleProgressLayout = Utils.findRequiredViewAsType(view, R.id.simple_progress_layout, "field 'simpleProgressLayout'", RelativeLayout.class);
        periodCalendarActivity.loadingContainer = Utils.findRequiredViewAsType(view, R.id.loading_container, "field 'loadingContainer'", RelativeLayout.class);
        periodCalendarActivity.rlLoadingView = Utils.findRequiredViewAsType(view, R.id.rl_loading_view, "field 'rlLoadingView'", RelativeLayout.class);
        // These three ids come from other packages' R classes, matching the @BindView annotations
        // on the activity, so the layout must use exactly those ids.
        periodCalendarActivity.ivBack = Utils.findRequiredViewAsType(view, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
        periodCalendarActivity.rlBack = Utils.findRequiredViewAsType(view, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        periodCalendarActivity.tvTitle = Utils.findRequiredViewAsType(view, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    /**
     * Call once; the activity's fields are null afterwards, so its loading helpers and click
     * handlers must not run after this.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        PeriodCalendarActivity periodCalendarActivity = this.target;
        // A second unbind throws here because target was already cleared.
        if (periodCalendarActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Cleared in the same order as bound; a field left out would keep its view reachable after
        // unbind.
        periodCalendarActivity.toolbar = null;
        periodCalendarActivity.toolbarLayout = null;
        periodCalendarActivity.ivLeft = null;
        periodCalendarActivity.tvTime = null;
        periodCalendarActivity.ivRight = null;
        periodCalendarActivity.ibCalendar = null;
        periodCalendarActivity.tvCurrentDay = null;
        periodCalendarActivity.flCurrent = null;
        periodCalendarActivity.rlTool = null;
        periodCalendarActivity.calendarView = null;
        periodCalendarActivity.loadingPic = null;
        periodCalendarActivity.loadingDesc = null;
        periodCalendarActivity.loadingBlank = null;
        periodCalendarActivity.loadingBtn = null;
        periodCalendarActivity.simpleProgress = null;
        periodCalendarActivity.simpleProgressLayout = null;
        periodCalendarActivity.loadingContainer = null;
        periodCalendarActivity.rlLoadingView = null;
        periodCalendarActivity.ivBack = null;
        periodCalendarActivity.rlBack = null;
        periodCalendarActivity.tvTitle = null;
    }
}
