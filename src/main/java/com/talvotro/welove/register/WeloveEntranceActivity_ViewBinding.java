/*
 * Connects the entrance screen's pager and its two link text views to the WeloveEntranceActivity
 * fields, and clears them on unbind. All three ids must be found under the source view, or binding
 * throws.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class WeloveEntranceActivity_ViewBinding implements Unbinder {
  private WeloveEntranceActivity target;

  public WeloveEntranceActivity_ViewBinding(WeloveEntranceActivity target, View source) {
    this.target = target;

    target.vpWeloveEntrance = Utils.findRequiredViewAsType(source, R.id.vp_welove_entrance, "field 'vpWeloveEntrance'", NoScrollViewPager.class);
    target.tvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'tvUserAgreement'", TextView.class);
    target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
  }

  @Override
  public void unbind() {
    WeloveEntranceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated call throw IllegalStateException.
    this.target = null;

    target.vpWeloveEntrance = null;
    target.tvUserAgreement = null;
    target.tvPrivacyPolicy = null;
  }
}
