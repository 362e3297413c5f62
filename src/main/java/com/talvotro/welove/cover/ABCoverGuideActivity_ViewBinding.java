/*
 * Connects ABCoverGuideActivity's six view fields to the views with the matching ids inside a
 * source view. unbind then sets those fields back to null. The stored target reference shows
 * whether the binding is still active.
 */
package com.talvotro.welove.cover;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class ABCoverGuideActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private ABCoverGuideActivity target;

  @UiThread
  public ABCoverGuideActivity_ViewBinding(ABCoverGuideActivity target, View source) {
    this.target = target;

    // Each lookup takes the view id, a field description used in the error when the view is
    // missing, and the expected class. Because the lookup is required, a missing or wrongly typed
    // view fails here instead of leaving a null field.
    target.rlCoverAnniversary = Utils.findRequiredViewAsType(source, R.id.rl_cover_anniversary, "field 'rlCoverAnniversary'", CardView.class);
    target.rlCoverTimeLine = Utils.findRequiredViewAsType(source, R.id.rl_cover_time_line, "field 'rlCoverTimeLine'", CardView.class);
    target.rlCoverCheckIn = Utils.findRequiredViewAsType(source, R.id.rl_cover_check_in, "field 'rlCoverCheckIn'", CardView.class);
    target.ivDynamic = Utils.findRequiredViewAsType(source, R.id.iv_dynamic, "field 'ivDynamic'", ImageView.class);
    target.ivGuideAnniversary = Utils.findRequiredViewAsType(source, R.id.iv_guide_anniversary, "field 'ivGuideAnniversary'", ImageView.class);
    target.ivGuideTimeline = Utils.findRequiredViewAsType(source, R.id.iv_guide_timeline, "field 'ivGuideTimeline'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ABCoverGuideActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the activity is no longer held even while its
    // fields are being reset.
    this.target = null;

    target.rlCoverAnniversary = null;
    target.rlCoverTimeLine = null;
    target.rlCoverCheckIn = null;
    target.ivDynamic = null;
    target.ivGuideAnniversary = null;
    target.ivGuideTimeline = null;
  }
}
