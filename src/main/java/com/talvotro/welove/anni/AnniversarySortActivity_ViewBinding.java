/*
 * Looks up the sort screen's toolbar, title, back controls, list, loading view and right-hand text
 * view in an inflated view tree and assigns them to fields of an AnniversarySortActivity. unbind
 * later sets those same fields back to null. Binding happens in the constructor, so the fields are
 * usable as soon as the object exists, and unbind may run only once per binding.
 */
package com.talvotro.welove.anni;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.loading.WeloveLoadingView;

public class AnniversarySortActivity_ViewBinding implements Unbinder {
  private AnniversarySortActivity target;

  /**
   * Each lookup fails with an exception if the id is absent from source or the view has another
   * type, so the layout must contain every one of these ids. The ids come from several generated R
   * classes, so each lookup resolves against the R class named on its line.
   */
  public AnniversarySortActivity_ViewBinding(AnniversarySortActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.header, "field 'header'", RelativeLayout.class);
    target.anniversaryRecyclerView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.anniversary_recycler_view, "field 'anniversaryRecyclerView'", RecyclerView.class);
    target.weloveLoadingView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target first makes a second unbind call hit the null check and throw. Nulling
    // each view field afterwards stops the activity from holding views after they are no longer
    // shown.
    AnniversarySortActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.header = null;
    target.anniversaryRecyclerView = null;
    target.weloveLoadingView = null;
    target.tvRight = null;
  }
}
