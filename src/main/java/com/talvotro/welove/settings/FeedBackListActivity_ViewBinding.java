/*
 * Assigns the activity's view fields from a given layout and clears them again. The constructor
 * looks up each view by id in source, checks its type and stores it in the matching field of
 * target. unbind nulls every one of those fields and the target reference, so it works only once
 * after construction.
 */
package com.talvotro.welove.settings;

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

public class FeedBackListActivity_ViewBinding implements Unbinder {
  private FeedBackListActivity target;

  /**
   * findRequiredViewAsType throws an IllegalStateException, naming the field from its description
   * string, when a view is missing or has another type, so the layout must contain every id
   * listed. Most ids come from com.talvotro.welove.R, but iv_back and tv_title come from
   * com.talvotro.qqsweet.R and rl_back from com.zhihu.matisse.R, matching the activity's
   * annotations.
   */
  public FeedBackListActivity_ViewBinding(FeedBackListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.rvFeedbackList = Utils.findRequiredViewAsType(source, R.id.rv_feedback_list, "field 'rvFeedbackList'", WeloveXRecyclerView.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.loadingPic = Utils.findRequiredViewAsType(source, R.id.loading_pic, "field 'loadingPic'", ImageView.class);
    target.loadingDesc = Utils.findRequiredViewAsType(source, R.id.loading_desc, "field 'loadingDesc'", TextView.class);
    target.loadingBlank = Utils.findRequiredViewAsType(source, R.id.loading_blank, "field 'loadingBlank'", RelativeLayout.class);
    target.loadingBtn = Utils.findRequiredViewAsType(source, R.id.loading_btn, "field 'loadingBtn'", Button.class);
    target.simpleProgress = Utils.findRequiredViewAsType(source, R.id.simple_progress, "field 'simpleProgress'", ProgressBar.class);
    target.simpleProgressLayout = Utils.findRequiredViewAsType(source, R.id.simple_progress_layout, "field 'simpleProgressLayout'", RelativeLayout.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", RelativeLayout.class);
    target.rlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading_view, "field 'rlLoadingView'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  /**
   * Nulling target first makes a second call throw; afterwards the activity keeps no references to
   * these views.
   */
  @Override
  public void unbind() {
    FeedBackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarLayout = null;
    target.rvFeedbackList = null;
    target.ivNoData = null;
    target.loadingPic = null;
    target.loadingDesc = null;
    target.loadingBlank = null;
    target.loadingBtn = null;
    target.simpleProgress = null;
    target.simpleProgressLayout = null;
    target.loadingContainer = null;
    target.rlLoadingView = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
