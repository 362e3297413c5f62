/*
 * Fills the five view fields of a MissYouDAdapter.MissYouHolder from an inflated item view, and
 * clears them again. The constructor looks each id up under the source view. The Utils lookups
 * throw when a required view is missing or, for the typed ones, is not of the given class.
 * unbind() nulls every field and may run only once per binding.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class MissYouDAdapter$MissYouHolder_ViewBinding implements Unbinder {
  private MissYouDAdapter.MissYouHolder target;

  public MissYouDAdapter$MissYouHolder_ViewBinding(MissYouDAdapter.MissYouHolder target,
      View source) {
    this.target = target;

    target.vLeft = Utils.findRequiredView(source, R.id.v_left, "field 'vLeft'");
    target.vRight = Utils.findRequiredView(source, R.id.v_right, "field 'vRight'");
    target.tvMissYouDate = Utils.findRequiredViewAsType(source, R.id.tv_miss_you_date, "field 'tvMissYouDate'", TextView.class);
    target.rlMissYouBreak = Utils.findRequiredViewAsType(source, R.id.rl_miss_you_break, "field 'rlMissYouBreak'", RelativeLayout.class);
    target.cvMissYouCircle = Utils.findRequiredViewAsType(source, R.id.cv_miss_you_circle, "field 'cvMissYouCircle'", CardView.class);
  }

  @Override
  public void unbind() {
    MissYouDAdapter.MissYouHolder target = this.target;
    // A second unbind() finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vLeft = null;
    target.vRight = null;
    target.tvMissYouDate = null;
    target.rlMissYouBreak = null;
    target.cvMissYouCircle = null;
  }
}
