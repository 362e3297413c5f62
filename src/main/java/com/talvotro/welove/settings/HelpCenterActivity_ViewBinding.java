/*
 * Binds HelpCenterActivity's view fields to views found by id under a given root, and clears them
 * on unbind. The constructor fills each field once and fails on any id that is missing or of the
 * wrong type. unbind nulls the same fields, and it can run only once because it first discards its
 * stored activity.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class HelpCenterActivity_ViewBinding implements Unbinder {
  private HelpCenterActivity activity;

  /**
   * qq_group_2 has no field here; the activity fetches that view itself with findViewById, so only
   * the ids listed below are required by this constructor.
   */
  public HelpCenterActivity_ViewBinding(HelpCenterActivity activity, View view) {
    this.activity = activity;
    activity.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back,
        "field 'ivBack'", ImageView.class);
    activity.rlBack = Utils.findRequiredViewAsType(view, com.zhihu.matisse.R.id.rl_back,
        "field 'rlBack'", RelativeLayout.class);
    activity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title,
        "field 'tvTitle'", TextView.class);
    activity.toolbar = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.toolbar,
        "field 'toolbar'", Toolbar.class);
    activity.helpLayout = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.help_layout,
        "field 'helpLayout'", RelativeLayout.class);
    activity.suggestionItemTitle = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.suggestion_item_title,
        "field 'suggestionItemTitle'", TextView.class);
    activity.suggestionReplyTip = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.suggestion_reply_tip,
        "field 'suggestionReplyTip'", ImageView.class);
    activity.suggestionItem = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.suggestion_item,
        "field 'suggestionItem'", RelativeLayout.class);
    activity.feedbackItemTitle = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.feedback_item_title,
        "field 'feedbackItemTitle'", TextView.class);
    activity.feedbackReplyTip = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.feedback_reply_tip,
        "field 'feedbackReplyTip'", ImageView.class);
    activity.feedbackItem = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.feedback_item,
        "field 'feedbackItem'", RelativeLayout.class);
    activity.qqGroup1 = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.qq_group_1,
        "field 'qqGroup1'", TextView.class);
  }

  @Override
  public void unbind() {
    // The activity is captured, checked and its stored reference nulled before any field is
    // cleared, so a second call throws IllegalStateException without touching the fields again.
    HelpCenterActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    // Each field set in the constructor is cleared here; adding a binding means adding it to both
    // lists.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.helpLayout = null;
    target.suggestionItemTitle = null;
    target.suggestionReplyTip = null;
    target.suggestionItem = null;
    target.feedbackItemTitle = null;
    target.feedbackReplyTip = null;
    target.feedbackItem = null;
    target.qqGroup1 = null;
  }
}
