/*
 * Binds and releases the three view fields of GalleryPhotoFragment. The constructor looks up each
 * view by id in the inflated layout and assigns it with a type check. unbind clears the fields and
 * the stored target.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.github.chrisbanes.photoview.PhotoView;
import com.talvotro.welove.R;
import com.talvotro.welove.views.gallery.SlideDownDragView;

public class GalleryPhotoFragment_ViewBinding implements Unbinder {
  private GalleryPhotoFragment target;

  public GalleryPhotoFragment_ViewBinding(GalleryPhotoFragment target, View source) {
    this.target = target;

    target.ivGallery = Utils.findRequiredViewAsType(source, R.id.iv_gallery, "field 'ivGallery'", PhotoView.class);
    // The id comes from a different package's R class, so the layout must contain a view with that
    // id.
    target.sddvPreview = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.sddv_preview, "field 'sddvPreview'", SlideDownDragView.class);
    // findRequiredViewAsType fails at bind time if the view is missing or has the wrong type, so a
    // layout change surfaces here.
    target.lavLoadingIcon = Utils.findRequiredViewAsType(source, R.id.lav_loading_icon, "field 'lavLoadingIcon'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    GalleryPhotoFragment target = this.target;
    // A second unbind throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    target.ivGallery = null;
    target.sddvPreview = null;
    target.lavLoadingIcon = null;
  }
}
