/*
 * Connects the check-in screen's fields to views in its inflated layout. The constructor looks up
 * each required view by id, checks its type and assigns it to the matching field of the target.
 * unbind sets every field and the target reference to null. It can run only once, because a second
 * call finds no target and throws IllegalStateException.
 */
package com.talvotro.welove.checkin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveEditText;

public class CheckInCreateActivity_ViewBinding implements Unbinder {
  private CheckInCreateActivity target;

  public CheckInCreateActivity_ViewBinding(CheckInCreateActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the field from the quoted description, when the id is missing from
    // the layout or the view has another type, so every id listed here must be present.
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.checkin_title_edittext, "field 'titleEditText'", WeloveEditText.class);
    target.checkinIcon = Utils.findRequiredViewAsType(source, R.id.checkin_icon, "field 'checkinIcon'", ImageView.class);
    target.checkinIconTitle = Utils.findRequiredViewAsType(source, R.id.checkin_select_icon_title, "field 'checkinIconTitle'", TextView.class);
    target.checkinTitleMaxLengthTip = Utils.findRequiredViewAsType(source, R.id.checkin_title_max_length_tip, "field 'checkinTitleMaxLengthTip'", TextView.class);
    target.remindCheckbox = Utils.findRequiredViewAsType(source, R.id.remind_checkbox, "field 'remindCheckbox'", CheckBox.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", TextView.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.checkinDaysCountTotal = Utils.findRequiredViewAsType(source, R.id.checkin_days_count_total, "field 'checkinDaysCountTotal'", TextView.class);
    // Three of these ids come from other packages' R classes, so the layout must contain views
    // under those ids.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckInCreateActivity target = this.target;
    // The target is set to null on the first call, so this check turns a repeated unbind into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the views be freed together with the activity's layout.
    target.titleEditText = null;
    target.checkinIcon = null;
    target.checkinIconTitle = null;
    target.checkinTitleMaxLengthTip = null;
    target.remindCheckbox = null;
    target.saveBtn = null;
    target.layoutContainer = null;
    target.mainContainer = null;
    target.toolbar = null;
    target.checkinDaysCountTotal = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
