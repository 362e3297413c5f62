/*
 * Butter Knife-style view binding for HouseGameLoadingActivity. The constructor looks up seventeen
 * views by id in the given source view and writes each one into a field of the target activity.
 * unbind() nulls the same fields and drops the target reference. Construction has to happen before
 * the activity reads those fields, and unbind() can succeed only once per binding.
 */
package com.talvotro.welove.games.house;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class HouseGameLoadingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled in, until unbind() sets it to null.
   */
  private HouseGameLoadingActivity target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong class fails here instead of
   * leaving a null field. The quoted text names the field in that failure message.
   */
  public HouseGameLoadingActivity_ViewBinding(HouseGameLoadingActivity target, View source) {
    this.target = target;

    target.houseLoadingBg = Utils.findRequiredViewAsType(source, R.id.house_loading_bg, "field 'houseLoadingBg'", ImageView.class);
    target.houseLoadingExitBtn = Utils.findRequiredViewAsType(source, R.id.house_loading_exit_btn, "field 'houseLoadingExitBtn'", ImageView.class);
    target.houseLoadingTipsBtn = Utils.findRequiredViewAsType(source, R.id.house_loading_tips_btn, "field 'houseLoadingTipsBtn'", ImageView.class);
    target.houseLogo = Utils.findRequiredViewAsType(source, R.id.house_logo, "field 'houseLogo'", ImageView.class);
    target.houseLoadingButton = Utils.findRequiredViewAsType(source, R.id.house_loading_button, "field 'houseLoadingButton'", Button.class);
    target.houseLoadingDesc = Utils.findRequiredViewAsType(source, R.id.house_loading_desc, "field 'houseLoadingDesc'", TextView.class);
    target.houseLoadingTipsInfo = Utils.findRequiredViewAsType(source, R.id.house_loading_tips_info, "field 'houseLoadingTipsInfo'", TextView.class);
    target.houseLoadingBarBorder = Utils.findRequiredViewAsType(source, R.id.house_loading_bar_border, "field 'houseLoadingBarBorder'", ImageView.class);
    target.houseLoadingBar = Utils.findRequiredViewAsType(source, R.id.house_loading_bar, "field 'houseLoadingBar'", ImageView.class);
    // The field and id names are used exactly as they are declared on the activity and in the
    // layout.
    target.hosueLoadingProgress = Utils.findRequiredViewAsType(source, R.id.hosue_loading_progress, "field 'hosueLoadingProgress'", ProgressBar.class);
    target.rlHouseBtns = Utils.findRequiredViewAsType(source, R.id.rl_house_btns, "field 'rlHouseBtns'", RelativeLayout.class);
    target.ivHouseInBtn = Utils.findRequiredViewAsType(source, R.id.iv_house_in_btn, "field 'ivHouseInBtn'", ImageView.class);
    target.ivHouseAgreementHint = Utils.findRequiredViewAsType(source, R.id.iv_house_agreement_hint, "field 'ivHouseAgreementHint'", ImageView.class);
    target.ivCheckbtn = Utils.findRequiredViewAsType(source, R.id.iv_checkbtn, "field 'ivCheckbtn'", ImageView.class);
    // This lookup has no type argument, so the field receives a plain View.
    target.viewClickToAgreement = Utils.findRequiredView(source, R.id.view_click_to_agreement, "field 'viewClickToAgreement'");
    target.rlAgreementLayout = Utils.findRequiredViewAsType(source, R.id.rl_agreement_layout, "field 'rlAgreementLayout'", RelativeLayout.class);
    target.iv16Tips = Utils.findRequiredViewAsType(source, R.id.iv_16_tips, "field 'iv16Tips'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the member is cleared, so the fields below can still
    // be reached through it.
    HouseGameLoadingActivity target = this.target;
    // A second call fails here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field stops the activity from holding on to views after unbinding.
    target.houseLoadingBg = null;
    target.houseLoadingExitBtn = null;
    target.houseLoadingTipsBtn = null;
    target.houseLogo = null;
    target.houseLoadingButton = null;
    target.houseLoadingDesc = null;
    target.houseLoadingTipsInfo = null;
    target.houseLoadingBarBorder = null;
    target.houseLoadingBar = null;
    target.hosueLoadingProgress = null;
    target.rlHouseBtns = null;
    target.ivHouseInBtn = null;
    target.ivHouseAgreementHint = null;
    target.ivCheckbtn = null;
    target.viewClickToAgreement = null;
    target.rlAgreementLayout = null;
    target.iv16Tips = null;
  }
}
