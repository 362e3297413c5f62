/*
 * ButterKnife uses this class when ReplyViewHolder's constructor calls ButterKnife.bind. It finds
 * the reply row's five views by id and stores them in the holder's fields, and unbind clears them
 * again. Each lookup is required, so a missing id or a wrong view type throws while the row is
 * being created.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class NewLifeCommentAdapter$ReplyViewHolder_ViewBinding implements Unbinder {
  private NewLifeCommentAdapter.ReplyViewHolder target;

  public NewLifeCommentAdapter$ReplyViewHolder_ViewBinding(
      NewLifeCommentAdapter.ReplyViewHolder target, View source) {
    this.target = target;

    target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
    target.tvUsernameContent = Utils.findRequiredViewAsType(source, R.id.tv_username_content, "field 'tvUsernameContent'", WeloveTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlTexts = Utils.findRequiredViewAsType(source, R.id.rl_texts, "field 'rlTexts'", RelativeLayout.class);
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
  }

  @Override
  public void unbind() {
    NewLifeCommentAdapter.ReplyViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topDivider = null;
    target.tvUsernameContent = null;
    target.tvTime = null;
    target.rlTexts = null;
    target.bottomDivider = null;
  }
}
