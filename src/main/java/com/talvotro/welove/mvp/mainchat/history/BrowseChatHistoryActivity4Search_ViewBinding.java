/*
 * Connects BrowseChatHistoryActivity4Search's eight view fields to views in its layout. The
 * constructor looks each up by resource id and stores it, and unbind clears them all. Any missing
 * or mistyped view throws during binding. A second unbind throws.
 */
package com.talvotro.welove.mvp.mainchat.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;

public class BrowseChatHistoryActivity4Search_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private BrowseChatHistoryActivity4Search target;

  public BrowseChatHistoryActivity4Search_ViewBinding(BrowseChatHistoryActivity4Search target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.xrvChatHistoryList = Utils.findRequiredViewAsType(source, R.id.xrv_chat_history_list, "field 'xrvChatHistoryList'", XRecyclerView.class);
    target.historyFeedListContainer = Utils.findRequiredViewAsType(source, R.id.history_feed_list_container, "field 'historyFeedListContainer'", RelativeLayout.class);
    // Three ids come from other modules' R classes, matching the activity's @BindView
    // declarations, so the layout must contain those ids.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.homeActivity = Utils.findRequiredViewAsType(source, R.id.home_activity, "field 'homeActivity'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BrowseChatHistoryActivity4Search target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields in the same order they were bound.
    target.toolbar = null;
    target.xrvChatHistoryList = null;
    target.historyFeedListContainer = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbarLayout = null;
    target.homeActivity = null;
  }
}
