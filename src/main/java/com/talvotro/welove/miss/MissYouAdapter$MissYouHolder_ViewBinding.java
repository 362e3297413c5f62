/*
 * Binds the five view fields of a MissYouHolder from an inflated item view through ButterKnife,
 * and clears them again on unbind. The constructor fails at once if any listed id is absent from
 * the source view. The stored target is what lets unbind run only once.
 */
package com.talvotro.welove.miss;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class MissYouAdapter$MissYouHolder_ViewBinding implements Unbinder {
  private MissYouAdapter.MissYouHolder target;

  public MissYouAdapter$MissYouHolder_ViewBinding(MissYouAdapter.MissYouHolder target,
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
    MissYouAdapter.MissYouHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind call hit the check above.
    this.target = null;

    target.vLeft = null;
    target.vRight = null;
    target.tvMissYouDate = null;
    target.rlMissYouBreak = null;
    target.cvMissYouCircle = null;
  }
}
