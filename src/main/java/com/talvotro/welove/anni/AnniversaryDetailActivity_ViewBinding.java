/*
 * Assigns AnniversaryDetailActivity's view fields from its inflated layout and releases them on
 * unbind. The constructor looks up twenty-four required views by id and expected type. unbind
 * nulls the same twenty-four fields in the same order. A second unbind throws, because target has
 * already been cleared.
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
import com.talvotro.welove.views.xrecyclerview.progressindicator.AVLoadingIndicatorView;

public class AnniversaryDetailActivity_ViewBinding implements Unbinder {
    private AnniversaryDetailActivity target;

    public AnniversaryDetailActivity_ViewBinding(AnniversaryDetailActivity anniversaryDetailActivity, View view) {
        // target is set first so unbind can reach the activity. The fields are assigned directly,
        // so the activity must keep them non-private.
        this.target = anniversaryDetailActivity;
        // Each lookup fails when the id is absent from the layout or the view has another type.
        // The field declarations, the class arguments and the layout must agree.
        anniversaryDetailActivity.backBtn = Utils.findRequiredViewAsType(view, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
        anniversaryDetailActivity.editBtn = Utils.findRequiredViewAsType(view, R.id.edit_btn, "field 'editBtn'", ImageView.class);
        anniversaryDetailActivity.changeBgBtn = Utils.findRequiredViewAsType(view, R.id.change_bg_btn, "field 'changeBgBtn'", ImageView.class);
        anniversaryDetailActivity.shareBtn = Utils.findRequiredViewAsType(view, R.id.share_btn, "field 'shareBtn'", ImageView.class);
        anniversaryDetailActivity.background = Utils.findRequiredViewAsType(view, R.id.background, "field 'background'", ImageView.class);
        // AVLoadingIndicatorView is a project view class. The layout must use it, or a subclass,
        // at bg_loading.
        anniversaryDetailActivity.bgLoading = Utils.findRequiredViewAsType(view, R.id.bg_loading, "field 'bgLoading'", AVLoadingIndicatorView.class);
        anniversaryDetailActivity.btnLayout = Utils.findRequiredViewAsType(view, R.id.btn_layout, "field 'btnLayout'", LinearLayout.class);
        anniversaryDetailActivity.rlLoadingError = Utils.findRequiredViewAsType(view, R.id.rl_loading_error, "field 'rlLoadingError'", RelativeLayout.class);
        // tvTitle and container take their ids from com.talvotro.qqsweet.R instead of this
        // package's R. The inflated layout must carry those ids.
        anniversaryDetailActivity.tvTitle = Utils.findRequiredViewAsType(view, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        anniversaryDetailActivity.tvSubTitle = Utils.findRequiredViewAsType(view, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
        anniversaryDetailActivity.bgLoadingLayout = Utils.findRequiredViewAsType(view, R.id.bg_loading_layout, "field 'bgLoadingLayout'", LinearLayout.class);
        anniversaryDetailActivity.toolbarLayout = Utils.findRequiredViewAsType(view, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        anniversaryDetailActivity.container = Utils.findRequiredViewAsType(view, com.talvotro.qqsweet.R.id.container, "field 'container'", RelativeLayout.class);
        // The two display containers have different types: displayMode1 is a RelativeLayout and
        // displayMode2 is a LinearLayout. Each must match its own layout element.
        anniversaryDetailActivity.displayMode1 = Utils.findRequiredViewAsType(view, R.id.display_mode_1, "field 'displayMode1'", RelativeLayout.class);
        anniversaryDetailActivity.displayMode2 = Utils.findRequiredViewAsType(view, R.id.display_mode_2, "field 'displayMode2'", LinearLayout.class);
        anniversaryDetailActivity.modeGuide = Utils.findRequiredViewAsType(view, R.id.mode_guide, "field 'modeGuide'", ImageView.class);
        anniversaryDetailActivity.tvDaysCount = Utils.findRequiredViewAsType(view, R.id.tv_days_count, "field 'tvDaysCount'", TextView.class);
        anniversaryDetailActivity.showDayLayout = Utils.findRequiredViewAsType(view, R.id.show_day_layout, "field 'showDayLayout'", RelativeLayout.class);
        // The year, month and day values each use a pair of TextViews, one for the number and one
        // for the unit. All six are required.
        anniversaryDetailActivity.yearNum = Utils.findRequiredViewAsType(view, R.id.year_num, "field 'yearNum'", TextView.class);
        anniversaryDetailActivity.yearUnit = Utils.findRequiredViewAsType(view, R.id.year_unit, "field 'yearUnit'", TextView.class);
        anniversaryDetailActivity.monthNum = Utils.findRequiredViewAsType(view, R.id.month_num, "field 'monthNum'", TextView.class);
        anniversaryDetailActivity.monthUnit = Utils.findRequiredViewAsType(view, R.id.month_unit, "field 'monthUnit'", TextView.class);
        anniversaryDetailActivity.dayNum = Utils.findRequiredViewAsType(view, R.id.day_num, "field 'dayNum'", TextView.class);
        anniversaryDetailActivity.dayUnit = Utils.findRequiredViewAsType(view, R.id.day_unit, "field 'dayUnit'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AnniversaryDetailActivity anniversaryDetailActivity = this.target;
        if (anniversaryDetailActivity != null) {
            // Clearing target before the fields means a repeated call skips this block and reaches
            // the exception.
            this.target = null;
            anniversaryDetailActivity.backBtn = null;
            anniversaryDetailActivity.editBtn = null;
            anniversaryDetailActivity.changeBgBtn = null;
            anniversaryDetailActivity.shareBtn = null;
            anniversaryDetailActivity.background = null;
            anniversaryDetailActivity.bgLoading = null;
            anniversaryDetailActivity.btnLayout = null;
            anniversaryDetailActivity.rlLoadingError = null;
            anniversaryDetailActivity.tvTitle = null;
            anniversaryDetailActivity.tvSubTitle = null;
            anniversaryDetailActivity.bgLoadingLayout = null;
            anniversaryDetailActivity.toolbarLayout = null;
            anniversaryDetailActivity.container = null;
            anniversaryDetailActivity.displayMode1 = null;
            anniversaryDetailActivity.displayMode2 = null;
            anniversaryDetailActivity.modeGuide = null;
            anniversaryDetailActivity.tvDaysCount = null;
            anniversaryDetailActivity.showDayLayout = null;
            anniversaryDetailActivity.yearNum = null;
            anniversaryDetailActivity.yearUnit = null;
            anniversaryDetailActivity.monthNum = null;
            anniversaryDetailActivity.monthUnit = null;
            anniversaryDetailActivity.dayNum = null;
            // Any field added to the constructor must also be nulled here. Otherwise, the activity
            // keeps a reference to that view after unbind.
            anniversaryDetailActivity.dayUnit = null;
            return;
        }
        // Reached only when unbind has already run and target is null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
