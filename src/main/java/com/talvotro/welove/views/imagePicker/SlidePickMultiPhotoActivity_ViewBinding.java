/*
 * ButterKnife binder for the multi-photo picker activity. The constructor looks up each annotated
 * view under the given root and assigns it to the activity's field; ButterKnife fails with the
 * quoted field name if a view is missing or has the wrong type. unbind() clears those fields and
 * the target so that the views are no longer held, and a second call throws.
 */
package com.talvotro.welove.views.imagePicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.selectMultPhotoRecycler.SlideSelectRecyclerView;

public class SlidePickMultiPhotoActivity_ViewBinding implements Unbinder {
  private SlidePickMultiPhotoActivity target;

  /**
   * Runs during ButterKnife.bind(this) in onCreate after setContentView, so each id must be
   * present in the layout that was loaded.
   */
  public SlidePickMultiPhotoActivity_ViewBinding(SlidePickMultiPhotoActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.photoList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.photo_list, "field 'photoList'", SlideSelectRecyclerView.class);
    target.chooseDirText = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.choose_dir_text, "field 'chooseDirText'", TextView.class);
    target.chooseDirLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.choose_dir_layout, "field 'chooseDirLayout'", RelativeLayout.class);
    target.okBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ok_btn, "field 'okBtn'", TextView.class);
    target.selectCountTv = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.select_count_tv, "field 'selectCountTv'", TextView.class);
    target.selectCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.select_count, "field 'selectCount'", RelativeLayout.class);
    target.okLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ok_layout, "field 'okLayout'", LinearLayout.class);
    target.selectLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.select_layout, "field 'selectLayout'", RelativeLayout.class);
    // These two are bound as plain View, so no type check applies.
    target.bottomHolder = Utils.findRequiredView(source, com.talvotro.welove.R.id.bottom_holder, "field 'bottomHolder'");
    target.mask = Utils.findRequiredView(source, com.talvotro.welove.R.id.mask, "field 'mask'");
  }

  @Override
  public void unbind() {
    SlidePickMultiPhotoActivity target = this.target;
    // A second call throws, so unbind must run at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so any later call takes the throwing
    // path.
    this.target = null;

    // Setting each field to null lets the views be freed even if the activity object lives on.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.photoList = null;
    target.chooseDirText = null;
    target.chooseDirLayout = null;
    target.okBtn = null;
    target.selectCountTv = null;
    target.selectCount = null;
    target.okLayout = null;
    target.selectLayout = null;
    target.bottomHolder = null;
    target.mask = null;
  }
}
