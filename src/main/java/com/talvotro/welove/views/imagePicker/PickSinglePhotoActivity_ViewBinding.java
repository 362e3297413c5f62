/*
 * Fills PickSinglePhotoActivity's view fields from a root view and clears them again. The
 * constructor looks up each id with findRequiredViewAsType, which throws if a view is missing or
 * of another type, so a layout mismatch fails at bind time. unbind sets every field to null and
 * may run only once.
 */
package com.talvotro.welove.views.imagePicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class PickSinglePhotoActivity_ViewBinding implements Unbinder {
  private PickSinglePhotoActivity target;

  @UiThread
  public PickSinglePhotoActivity_ViewBinding(PickSinglePhotoActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.photoList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.photo_list, "field 'photoList'", RecyclerView.class);
    target.chooseDirText = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.choose_dir_text, "field 'chooseDirText'", TextView.class);
    target.chooseDirLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.choose_dir_layout, "field 'chooseDirLayout'", RelativeLayout.class);
    target.selectLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.select_layout, "field 'selectLayout'", RelativeLayout.class);
    // bottomHolder and mask are plain View fields, so they are looked up with findRequiredView and
    // no type check.
    target.bottomHolder = Utils.findRequiredView(source, com.talvotro.welove.R.id.bottom_holder, "field 'bottomHolder'");
    target.mask = Utils.findRequiredView(source, com.talvotro.welove.R.id.mask, "field 'mask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PickSinglePhotoActivity target = this.target;
    // Clearing target before the fields makes any second unbind call fail on the guard above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.photoList = null;
    target.chooseDirText = null;
    target.chooseDirLayout = null;
    target.selectLayout = null;
    target.bottomHolder = null;
    target.mask = null;
  }
}
