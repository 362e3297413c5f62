/*
 * Connects GalleryVideoFragment's annotated view fields to the views of its inflated layout. The
 * constructor finds each view by id, checks its type and writes it into the fragment. unbind later
 * nulls the same fields and may run only once per binding.
 */
package com.talvotro.welove.views.gallery.fragment;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotro.welove.R;
import com.talvotro.welove.views.gallery.SlideDownDragView;
import com.talvotro.welove.views.loading.ProgressWheel;

public class GalleryVideoFragment_ViewBinding implements Unbinder {
  private GalleryVideoFragment target;

  public GalleryVideoFragment_ViewBinding(GalleryVideoFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of another type, naming the quoted field in the
    // message. A layout lacking any of these ids therefore fails during binding.
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressWheel'", ProgressWheel.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.lav_loading_icon, "field 'pbLoading'", LottieAnimationView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", TextView.class);
    target.downloadDetail = Utils.findRequiredViewAsType(source, R.id.download_detail, "field 'downloadDetail'", RelativeLayout.class);
    target.vvPagerItem = Utils.findRequiredViewAsType(source, R.id.vv_pager_item, "field 'vvPagerItem'", GLSurfaceView.class);
    target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
    // This id and the one for sddvPreview come from the com.talvotro.qqsweet R class, as in the
    // fragment's annotations.
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_video_play, "field 'ivVideoPlay'", ImageView.class);
    target.flVideoContainer = Utils.findRequiredViewAsType(source, R.id.fl_video_container, "field 'flVideoContainer'", FrameLayout.class);
    target.rlVideoContainer = Utils.findRequiredViewAsType(source, R.id.rl_video_container, "field 'rlVideoContainer'", RelativeLayout.class);
    target.sddvPreview = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.sddv_preview, "field 'sddvPreview'", SlideDownDragView.class);
  }

  @Override
  public void unbind() {
    GalleryVideoFragment target = this.target;
    // A second unbind throws because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the binding no longer holds the fragment.
    this.target = null;

    target.progressWheel = null;
    target.pbLoading = null;
    target.downloadProgress = null;
    target.downloadDetail = null;
    target.vvPagerItem = null;
    target.ivVideoCover = null;
    target.ivVideoPlay = null;
    target.flVideoContainer = null;
    target.rlVideoContainer = null;
    target.sddvPreview = null;
  }
}
