/*
 * Binds the activity's annotated view fields to the views with matching ids under the given source
 * view, and clears them again on unbind. Each lookup goes through Utils.findRequiredViewAsType,
 * which fails with the quoted field name when the view is missing or has another type. The fields
 * are package-private in the activity so they can be assigned here directly.
 */
package com.talvotro.welove.views.pageindicator.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.pageindicator.CirclePageIndicator;
import com.talvotro.welove.views.pageindicator.TouchTextView;

public class ImagePageIndicatorActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null on unbind, which is how a second unbind is
   * detected.
   */
  private ImagePageIndicatorActivity target;

  public ImagePageIndicatorActivity_ViewBinding(ImagePageIndicatorActivity target, View source) {
    this.target = target;

    // Requires the content view to be set first so that these ids exist under source; the quoted
    // names are used only in the failure message.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.debugPhotoUri = Utils.findRequiredViewAsType(source, R.id.debugPhotoUri, "field 'debugPhotoUri'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.full_screen_img_desc, "field 'descriptionTv'", TouchTextView.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
    target.commentsCountBtn = Utils.findRequiredViewAsType(source, R.id.comments_count_btn, "field 'commentsCountBtn'", LinearLayout.class);
    target.fullScreenImgInfoBar = Utils.findRequiredViewAsType(source, R.id.full_screen_img_info_bar, "field 'fullScreenImgInfoBar'", RelativeLayout.class);
    target.fullScreenImgBottomBar = Utils.findRequiredViewAsType(source, R.id.full_screen_img_bottom_bar, "field 'fullScreenImgBottomBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImagePageIndicatorActivity target = this.target;
    // unbind may run only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the references lets the views be collected even if the activity object outlives
    // them.
    target.mPager = null;
    target.indicator = null;
    target.mask = null;
    target.toolbar = null;
    target.debugPhotoUri = null;
    target.descriptionTv = null;
    target.tvIndicator = null;
    target.tvCommentCount = null;
    target.commentsCountBtn = null;
    target.fullScreenImgInfoBar = null;
    target.fullScreenImgBottomBar = null;
  }
}
