/*
 * Binds the three view fields of TimelineFragmentV2.ViewHolder from a source view, and clears them
 * again. The constructor looks up and casts each view by id. unbind may run only once per binding.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class TimelineFragmentV2$ViewHolder_ViewBinding implements Unbinder {
  private TimelineFragmentV2.ViewHolder target;

  public TimelineFragmentV2$ViewHolder_ViewBinding(TimelineFragmentV2.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivFront = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_front, "field 'ivFront'", ImageView.class);
    target.timelineTopBg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.timeline_top_bg, "field 'timelineTopBg'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TimelineFragmentV2.ViewHolder target = this.target;
    // The first call nulls the stored target, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivFront = null;
    target.timelineTopBg = null;
  }
}
