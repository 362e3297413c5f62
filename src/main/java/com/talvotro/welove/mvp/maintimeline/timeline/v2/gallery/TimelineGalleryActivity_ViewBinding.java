/*
 * Binds and releases the eleven view fields of TimelineGalleryActivity. The constructor looks up
 * each field by id in the activity's layout and assigns it with a type check. unbind clears every
 * field and the stored target, so the activity must not touch its views afterwards.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotro.welove.R;
import com.talvotro.welove.views.pageindicator.TouchTextView;

public class TimelineGalleryActivity_ViewBinding implements Unbinder {
  private TimelineGalleryActivity target;

  /**
   * Runs from ButterKnife.bind in onCreate, after setContentView, so every id must already be in
   * the inflated layout.
   */
  public TimelineGalleryActivity_ViewBinding(TimelineGalleryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if a view is missing or has the wrong type.
    // Renaming an id in the layout breaks here rather than later in the activity.
    target.vpTimelineGallery = Utils.findRequiredViewAsType(source, R.id.vp_timeline_gallery, "field 'vpTimelineGallery'", ViewPager.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
    // This id comes from a different package's R class, so the layout must contain a view with
    // that id.
    target.ivReply = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_reply, "field 'ivReply'", ImageView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    target.tvGalleryDate = Utils.findRequiredViewAsType(source, R.id.tv_gallery_date, "field 'tvGalleryDate'", TextView.class);
    target.rlGalleryInfo = Utils.findRequiredViewAsType(source, R.id.rl_gallery_info, "field 'rlGalleryInfo'", RelativeLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rlBackLayout = Utils.findRequiredViewAsType(source, R.id.rl_back_layout, "field 'rlBackLayout'", RelativeLayout.class);
    target.rlSave = Utils.findRequiredViewAsType(source, R.id.rl_save, "field 'rlSave'", RelativeLayout.class);
    target.lavLoadingIcon = Utils.findRequiredViewAsType(source, R.id.lav_loading_icon, "field 'lavLoadingIcon'", LottieAnimationView.class);
    // The caption view is a TouchTextView; the activity calls TextView methods on it, including
    // setMaxLines and setMovementMethod.
    target.ttvTimelineDec = Utils.findRequiredViewAsType(source, R.id.ttv_timeline_dec, "field 'ttvTimelineDec'", TouchTextView.class);
  }

  @Override
  public void unbind() {
    TimelineGalleryActivity target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated call fail the check above.
    this.target = null;

    // After this point the activity's bound fields are null; only setLoadingVisibility guards
    // against that.
    target.vpTimelineGallery = null;
    target.tvIndicator = null;
    target.ivReply = null;
    target.tvCommentCount = null;
    target.tvGalleryDate = null;
    target.rlGalleryInfo = null;
    target.ivClose = null;
    target.rlBackLayout = null;
    target.rlSave = null;
    target.lavLoadingIcon = null;
    target.ttvTimelineDec = null;
  }
}
