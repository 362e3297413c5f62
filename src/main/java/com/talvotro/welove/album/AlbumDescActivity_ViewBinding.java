package com.talvotro.welove.album;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.text.WeloveEditText;

/**
 * Binds the nine AlbumDescActivity views by id. Each view is required: if one is missing or has
 * the wrong type, construction throws at bind time instead of leaving a null field.
 */
public class AlbumDescActivity_ViewBinding implements Unbinder {
  private AlbumDescActivity target;

  @UiThread
  public AlbumDescActivity_ViewBinding(AlbumDescActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'", WeloveEditText.class);
    target.textCountTv = Utils.findRequiredViewAsType(source, R.id.text_count_tv, "field 'textCountTv'", TextView.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", TextView.class);
    target.albumDesLayout = Utils.findRequiredViewAsType(source, R.id.album_des_layout, "field 'albumDesLayout'", RelativeLayout.class);
  }

  /**
   * Nulls every bound view so the activity no longer holds them after unbinding. Only one call is
   * allowed.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlbumDescActivity target = this.target;
    // A second call finds target cleared and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.descriptionTv = null;
    target.textCountTv = null;
    target.saveBtn = null;
    target.albumDesLayout = null;
  }
}
