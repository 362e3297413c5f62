/*
 * Finds the activity's views inside a source view and assigns them to its fields, then clears them
 * again on unbind. The constructor fails through findRequiredViewAsType when a view is missing or
 * has the wrong type. unbind may run only once per binding.
 */
package com.talvotro.welove.timeline.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class EditSelectedImageActivity_ViewBinding implements Unbinder {
  private EditSelectedImageActivity target;

  public EditSelectedImageActivity_ViewBinding(EditSelectedImageActivity target,
      View source) {
    this.target = target;

    // Each lookup passes a field description, which appears in the error when the view is missing
    // or of another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitleImg1 = Utils.findRequiredViewAsType(source, R.id.iv_title_img1, "field 'ivTitleImg1'", ImageView.class);
    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override public void unbind() {
    EditSelectedImageActivity target = this.target;
    // A second unbind finds target already null and throws, so a double release cannot go
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so afterwards the binding keeps no
    // reference to the activity.
    this.target = null;

    target.viewPager = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.ivTitleImg1 = null;
    target.rlImg = null;
    target.toolbar = null;
  }
}
