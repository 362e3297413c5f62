package com.talvotro.welove.album;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.pageindicator.TouchTextView;

/**
 * Binds the fourteen views of AlbumImagePageIndicatorActivityV2 by id. Every one is required, so a
 * layout without any of these ids, or with a mismatched view type, fails at bind time.
 */
public class AlbumImagePageIndicatorActivityV2_ViewBinding implements Unbinder {
  private AlbumImagePageIndicatorActivityV2 target;

  @UiThread
  public AlbumImagePageIndicatorActivityV2_ViewBinding(AlbumImagePageIndicatorActivityV2 target,
      View source) {
    this.target = target;

    // The field name differs from the id here, pager. The ids for descriptionTv and the count
    // views differ from their field names too, so renaming a layout id must update these lookups.
    target.vpAlbumPreview = Utils.findRequiredViewAsType(source, R.id.pager, "field 'vpAlbumPreview'", ViewPager.class);
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.debugPhotoUri = Utils.findRequiredViewAsType(source, R.id.debugPhotoUri, "field 'debugPhotoUri'", TextView.class);
    // descriptionTv is bound as TouchTextView, so the view at full_screen_img_desc must be that
    // type or a subclass.
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.full_screen_img_desc, "field 'descriptionTv'", TouchTextView.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
    target.ivGood = Utils.findRequiredViewAsType(source, R.id.iv_good, "field 'ivGood'", ImageView.class);
    target.tvGoodCount = Utils.findRequiredViewAsType(source, R.id.tv_good_count, "field 'tvGoodCount'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    target.commentsCount = Utils.findRequiredViewAsType(source, R.id.comments_count, "field 'commentsCount'", TextView.class);
    target.commentsCountBtn = Utils.findRequiredViewAsType(source, R.id.comments_count_btn, "field 'commentsCountBtn'", LinearLayout.class);
    target.fullScreenImgInfoBar = Utils.findRequiredViewAsType(source, R.id.full_screen_img_info_bar, "field 'fullScreenImgInfoBar'", RelativeLayout.class);
    target.fullScreenImgBottomBar = Utils.findRequiredViewAsType(source, R.id.full_screen_img_bottom_bar, "field 'fullScreenImgBottomBar'", LinearLayout.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
  }

  /**
   * Clears all fourteen references and the target. Calling it a second time throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlbumImagePageIndicatorActivityV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpAlbumPreview = null;
    target.mask = null;
    target.toolbar = null;
    target.debugPhotoUri = null;
    target.descriptionTv = null;
    target.tvIndicator = null;
    target.ivGood = null;
    target.tvGoodCount = null;
    target.ivComment = null;
    target.commentsCount = null;
    target.commentsCountBtn = null;
    target.fullScreenImgInfoBar = null;
    target.fullScreenImgBottomBar = null;
    target.rlBackground = null;
  }
}
