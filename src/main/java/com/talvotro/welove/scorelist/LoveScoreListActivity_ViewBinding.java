/*
 * Connects the thirteen view fields of LoveScoreListActivity to views in the inflated layout, and
 * unbind clears them again. The constructor looks up each id in source and casts the view to the
 * field's type. ButterKnife.bind locates this class by the Activity's name followed by
 * _ViewBinding.
 */
package com.talvotro.welove.scorelist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class LoveScoreListActivity_ViewBinding implements Unbinder {
  private LoveScoreListActivity target;

  public LoveScoreListActivity_ViewBinding(LoveScoreListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is missing from
    // source or the view has another type, so every view listed here must exist in the layout.
    target.rlLovescoreContent = Utils.findRequiredViewAsType(source, R.id.rl_lovescore_content, "field 'rlLovescoreContent'", RelativeLayout.class);
    // iv_back and tv_title come from the qqsweet R class and rl_back from the matisse one,
    // matching the ids on the Activity's fields; the rest use the welove R class.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.loadingPic = Utils.findRequiredViewAsType(source, R.id.loading_pic, "field 'loadingPic'", ImageView.class);
    target.loadingDesc = Utils.findRequiredViewAsType(source, R.id.loading_desc, "field 'loadingDesc'", TextView.class);
    target.loadingBlank = Utils.findRequiredViewAsType(source, R.id.loading_blank, "field 'loadingBlank'", RelativeLayout.class);
    target.loadingBtn = Utils.findRequiredViewAsType(source, R.id.loading_btn, "field 'loadingBtn'", Button.class);
    target.simpleProgress = Utils.findRequiredViewAsType(source, R.id.simple_progress, "field 'simpleProgress'", ProgressBar.class);
    target.simpleProgressLayout = Utils.findRequiredViewAsType(source, R.id.simple_progress_layout, "field 'simpleProgressLayout'", RelativeLayout.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvScorelist = Utils.findRequiredViewAsType(source, R.id.rv_scorelist, "field 'rvScorelist'", WeloveXRecyclerView.class);
  }

  @Override
  public void unbind() {
    LoveScoreListActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLovescoreContent = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.loadingPic = null;
    target.loadingDesc = null;
    target.loadingBlank = null;
    target.loadingBtn = null;
    target.simpleProgress = null;
    target.simpleProgressLayout = null;
    target.loadingContainer = null;
    target.toolbar = null;
    target.rvScorelist = null;
  }
}
