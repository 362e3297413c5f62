/*
 * ButterKnife binding for SetPrivacyActivity: the constructor fills its six @BindView fields from
 * the source view by id and type, and unbind nulls them. visitorLayout is not bound here; the
 * activity looks it up itself in initComponent.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.switchbutton.SwitchButton;

public class SetPrivacyActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind throws IllegalStateException.
   */
  private SetPrivacyActivity target;

  public SetPrivacyActivity_ViewBinding(SetPrivacyActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has another class;
    // the ids come from the R classes as written here.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editScreenlock = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_screenlock, "field 'editScreenlock'", SwitchButton.class);
    target.screenlockLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.screenlock_layout, "field 'screenlockLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SetPrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.editScreenlock = null;
    target.screenlockLayout = null;
  }
}
