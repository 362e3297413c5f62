/*
 * Assigns AnniversaryChangeBgActivity's view fields from its inflated layout and releases them on
 * unbind. The constructor looks up each of the sixteen fields by id and expected type. unbind
 * nulls exactly the same fields, so the activity stops holding view references. Calling unbind a
 * second time throws.
 */
package com.talvotro.welove.anni;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.clip.ClipImageLayout;
import com.talvotro.welove.views.BlurringView;

public class AnniversaryChangeBgActivity_ViewBinding implements Unbinder {
    private AnniversaryChangeBgActivity target;

    public AnniversaryChangeBgActivity_ViewBinding(AnniversaryChangeBgActivity anniversaryChangeBgActivity, View view) {
        // target is stored before any lookup, so unbind can find the activity later.
        this.target = anniversaryChangeBgActivity;
        // The lookup fails if the id is missing from the layout or the view is not of the given
        // type. Each class named here must therefore match the layout's element.
        anniversaryChangeBgActivity.anniversaryBlurredView = Utils.findRequiredViewAsType(view, R.id.anniversary_blurred_view, "field 'anniversaryBlurredView'", ImageView.class);
        anniversaryChangeBgActivity.anniversaryBlurringView = Utils.findRequiredViewAsType(view, R.id.anniversary_blurring_view, "field 'anniversaryBlurringView'", BlurringView.class);
        anniversaryChangeBgActivity.backBtn = Utils.findRequiredViewAsType(view, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
        anniversaryChangeBgActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        anniversaryChangeBgActivity.completeBtn = Utils.findRequiredViewAsType(view, R.id.complete_btn, "field 'completeBtn'", TextView.class);
        // Here the toolbar field is a RelativeLayout. Changing the layout's element type requires
        // changing both the field and this class argument.
        anniversaryChangeBgActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
        anniversaryChangeBgActivity.bgList = Utils.findRequiredViewAsType(view, R.id.bg_list, "field 'bgList'", RecyclerView.class);
        anniversaryChangeBgActivity.bgListLayout = Utils.findRequiredViewAsType(view, R.id.bg_list_layout, "field 'bgListLayout'", RelativeLayout.class);
        // ClipImageLayout, like BlurringView above, is a project view class. The layout must use
        // that exact class, or a subclass, for the cast to succeed.
        anniversaryChangeBgActivity.anniversaryClipImageLayout = Utils.findRequiredViewAsType(view, R.id.anniversary_clip_image_layout, "field 'anniversaryClipImageLayout'", ClipImageLayout.class);
        anniversaryChangeBgActivity.anniversaryDefaultView = Utils.findRequiredViewAsType(view, R.id.anniversary_default_view, "field 'anniversaryDefaultView'", ImageView.class);
        anniversaryChangeBgActivity.anniversaryDefaultLayout = Utils.findRequiredViewAsType(view, R.id.anniversary_default_layout, "field 'anniversaryDefaultLayout'", RelativeLayout.class);
        anniversaryChangeBgActivity.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        anniversaryChangeBgActivity.daysCount = Utils.findRequiredViewAsType(view, R.id.days_count, "field 'daysCount'", TextView.class);
        anniversaryChangeBgActivity.showDayLayout = Utils.findRequiredViewAsType(view, R.id.show_day_layout, "field 'showDayLayout'", RelativeLayout.class);
        anniversaryChangeBgActivity.subTitle = Utils.findRequiredViewAsType(view, R.id.sub_title, "field 'subTitle'", TextView.class);
        anniversaryChangeBgActivity.anniversaryDayLayout = Utils.findRequiredViewAsType(view, R.id.anniversary_day_layout, "field 'anniversaryDayLayout'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AnniversaryChangeBgActivity anniversaryChangeBgActivity = this.target;
        if (anniversaryChangeBgActivity != null) {
            // Clearing target before the fields means a repeated unbind skips this block and
            // throws instead.
            this.target = null;
            anniversaryChangeBgActivity.anniversaryBlurredView = null;
            anniversaryChangeBgActivity.anniversaryBlurringView = null;
            anniversaryChangeBgActivity.backBtn = null;
            anniversaryChangeBgActivity.toolbarTitle = null;
            anniversaryChangeBgActivity.completeBtn = null;
            anniversaryChangeBgActivity.toolbar = null;
            anniversaryChangeBgActivity.bgList = null;
            anniversaryChangeBgActivity.bgListLayout = null;
            anniversaryChangeBgActivity.anniversaryClipImageLayout = null;
            anniversaryChangeBgActivity.anniversaryDefaultView = null;
            anniversaryChangeBgActivity.anniversaryDefaultLayout = null;
            anniversaryChangeBgActivity.title = null;
            anniversaryChangeBgActivity.daysCount = null;
            anniversaryChangeBgActivity.showDayLayout = null;
            anniversaryChangeBgActivity.subTitle = null;
            // Any field added to the constructor must also be nulled here. Otherwise, the activity
            // keeps a reference to that view after unbind.
            anniversaryChangeBgActivity.anniversaryDayLayout = null;
            return;
        }
        // Reached only when target is already null, meaning unbind has already run.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
