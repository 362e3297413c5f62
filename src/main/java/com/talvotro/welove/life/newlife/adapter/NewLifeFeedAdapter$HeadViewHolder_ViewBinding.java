/*
 * Connects the header row's filter tabs, their selection indicators and the sort control to the
 * fields of a NewLifeFeedAdapter.HeadViewHolder, and releases them again in unbind(). It follows
 * the same pattern as the comment-row binding: typed lookups in the constructor, nulling in
 * unbind, and an exception on a repeated unbind.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class NewLifeFeedAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private NewLifeFeedAdapter.HeadViewHolder target;

  /**
   * Every id here comes from the single imported R class. Each lookup throws if its view is
   * missing from source or, for the typed lookups, if the view has a different class.
   */
  public NewLifeFeedAdapter$HeadViewHolder_ViewBinding(NewLifeFeedAdapter.HeadViewHolder target, View source) {
    this.target = target;

    target.tvFeedAll = Utils.findRequiredViewAsType(source, R.id.tv_feed_all, "field 'tvFeedAll'", TextView.class);
    // The two selection indicators are typed as plain View, so they need no type check.
    target.viewAllSelected = Utils.findRequiredView(source, R.id.view_all_selected, "field 'viewAllSelected'");
    target.tvFeedAuthor = Utils.findRequiredViewAsType(source, R.id.tv_feed_author, "field 'tvFeedAuthor'", TextView.class);
    target.viewAuthorSelected = Utils.findRequiredView(source, R.id.view_author_selected, "field 'viewAuthorSelected'");
    target.tvChooseSort = Utils.findRequiredViewAsType(source, R.id.tv_choose_sort, "field 'tvChooseSort'", TextView.class);
    target.lifeFeedItemArrows = Utils.findRequiredViewAsType(source, R.id.life_feed_item_arrows, "field 'lifeFeedItemArrows'", ImageView.class);
    target.llChooseSort = Utils.findRequiredViewAsType(source, R.id.ll_choose_sort, "field 'llChooseSort'", LinearLayout.class);
    target.rlLifeCommentHead = Utils.findRequiredViewAsType(source, R.id.rl_life_comment_head, "field 'rlLifeCommentHead'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeFeedAdapter.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFeedAll = null;
    target.viewAllSelected = null;
    target.tvFeedAuthor = null;
    target.viewAuthorSelected = null;
    target.tvChooseSort = null;
    target.lifeFeedItemArrows = null;
    target.llChooseSort = null;
    target.rlLifeCommentHead = null;
  }
}
