/*
 * Connects PeriodWebviewActivity's toolbar, web view container, back button, title and title image
 * fields to views in a layout, and clears them on unbind. The constructor binds all seven at once;
 * unbind may run only once and throws on a second call.
 */
package com.talvotro.welove.views.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class PeriodWebviewActivity_ViewBinding implements Unbinder {
  private PeriodWebviewActivity target;

  public PeriodWebviewActivity_ViewBinding(PeriodWebviewActivity target, View source) {
    this.target = target;

    // Every lookup fails if the id is missing or the view has another class; the ids come from
    // three R classes, as named at each call.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webviewHolder = Utils.findRequiredViewAsType(source, R.id.webview_holder, "field 'webviewHolder'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivTitleImg1 = Utils.findRequiredViewAsType(source, R.id.iv_title_img1, "field 'ivTitleImg1'", ImageView.class);
    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PeriodWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated unbind stops at the check above.
    this.target = null;

    target.toolbar = null;
    target.webviewHolder = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.ivTitleImg1 = null;
    target.rlImg = null;
  }
}
