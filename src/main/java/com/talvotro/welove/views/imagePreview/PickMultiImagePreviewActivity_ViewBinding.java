/*
 * Binds PickMultiImagePreviewActivity's annotated view fields to views under a root view and
 * clears them again. The constructor looks up each id with Utils.findRequiredViewAsType and writes
 * the result into the activity's fields, and unbind nulls the same fields. ButterKnife.bind in
 * initContentView creates this binder for the activity.
 */
package com.talvotro.welove.views.imagePreview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class PickMultiImagePreviewActivity_ViewBinding implements Unbinder {
  private PickMultiImagePreviewActivity target;

  public PickMultiImagePreviewActivity_ViewBinding(PickMultiImagePreviewActivity target,
      View source) {
    this.target = target;

    // The ids come from three R classes: the app's own, plus two others for the back icon, back
    // container and title. findRequiredViewAsType throws when an id is absent or has another view
    // type, and the quoted field name appears in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.selectedBtn = Utils.findRequiredViewAsType(source, R.id.selected_btn, "field 'selectedBtn'", ImageView.class);
    target.originalBtn = Utils.findRequiredViewAsType(source, R.id.original_btn, "field 'originalBtn'", ImageView.class);
    target.originalInfo = Utils.findRequiredViewAsType(source, R.id.original_info, "field 'originalInfo'", TextView.class);
    target.originalOptionLayout = Utils.findRequiredViewAsType(source, R.id.original_option_layout, "field 'originalOptionLayout'", RelativeLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PickMultiImagePreviewActivity target = this.target;
    // target is cleared before the fields, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.selectedBtn = null;
    target.originalBtn = null;
    target.originalInfo = null;
    target.originalOptionLayout = null;
    target.bottomBar = null;
  }
}
