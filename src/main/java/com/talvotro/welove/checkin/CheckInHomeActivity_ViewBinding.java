/*
 * Connects the check-in home activity's view fields to views found inside a source view, and later
 * releases them. The constructor looks up each id with Utils.findRequiredViewAsType, which fails
 * with the quoted field description when a view is missing or has the wrong type, so the layout
 * must contain all thirteen ids. unbind nulls the same thirteen fields and can succeed only once.
 */
package com.talvotro.welove.checkin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.home.view.ViewPagerCompat;

public class CheckInHomeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as cleared.
   */
  private CheckInHomeActivity target;

  public CheckInHomeActivity_ViewBinding(CheckInHomeActivity target, View source) {
    this.target = target;

    // Ids without a package prefix resolve through the R class imported above, while the rest name
    // their package's R explicitly; each must be the same id the activity's annotation for that
    // field uses.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.abCheckinPager = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_checkin_pager, "field 'abCheckinPager'", ViewPagerCompat.class);
    target.abMyCheckinRadiobtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_my_checkin_radiobtn, "field 'abMyCheckinRadiobtn'", RadioButton.class);
    target.abMyCheckinContainer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_my_checkin_container, "field 'abMyCheckinContainer'", RelativeLayout.class);
    target.abPeerCheckinRadiobtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_peer_checkin_radiobtn, "field 'abPeerCheckinRadiobtn'", RadioButton.class);
    target.abPeerCheckinNotifyCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_peer_checkin_notify_count, "field 'abPeerCheckinNotifyCount'", TextView.class);
    target.abPeerCheckinContainer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_peer_checkin_container, "field 'abPeerCheckinContainer'", RelativeLayout.class);
    target.abRecordCheckinRadiobtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_record_checkin_radiobtn, "field 'abRecordCheckinRadiobtn'", RadioButton.class);
    target.abRecordCheckinContainer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_record_checkin_container, "field 'abRecordCheckinContainer'", RelativeLayout.class);
    target.abCheckinRadiogroup = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_checkin_radiogroup, "field 'abCheckinRadiogroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CheckInHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind fails the check above and
    // throws IllegalStateException.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.abCheckinPager = null;
    target.abMyCheckinRadiobtn = null;
    target.abMyCheckinContainer = null;
    target.abPeerCheckinRadiobtn = null;
    target.abPeerCheckinNotifyCount = null;
    target.abPeerCheckinContainer = null;
    target.abRecordCheckinRadiobtn = null;
    target.abRecordCheckinContainer = null;
    target.abCheckinRadiogroup = null;
  }
}
