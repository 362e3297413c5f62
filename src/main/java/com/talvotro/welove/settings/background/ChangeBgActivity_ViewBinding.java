/*
 * Binds the five annotated view fields of a ChangeBgActivity to views looked up in the given
 * source view. The lookup fails when a required view is missing or has the wrong type. Unbinding
 * sets the same five fields back to null and drops the target, so a second unbind throws.
 */
package com.talvotro.welove.settings.background;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class ChangeBgActivity_ViewBinding implements Unbinder {
  private ChangeBgActivity target;

  public ChangeBgActivity_ViewBinding(ChangeBgActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.abBgRecyclerView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_bg_recyclerView, "field 'abBgRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChangeBgActivity target = this.target;
    // The target is cleared right after this check, so unbinding twice throws
    // IllegalStateException instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.abBgRecyclerView = null;
  }
}
