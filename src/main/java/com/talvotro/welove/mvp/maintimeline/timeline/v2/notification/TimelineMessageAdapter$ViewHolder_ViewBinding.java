/*
 * Attaches the nine view fields of a TimelineMessageAdapter.ViewHolder to views found by id in a
 * row's item view, and detaches them again. The constructor looks up each id as a required view of
 * the declared type, so a row layout that lacks one of them fails as soon as it is bound and not
 * later during display. unbind empties every field and drops the holder reference, so the views
 * can be released. It is meant to run once per binding.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class TimelineMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimelineMessageAdapter.ViewHolder target;

  @UiThread
  public TimelineMessageAdapter$ViewHolder_ViewBinding(TimelineMessageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The type passed with each id must match the field's declared type, or the lookup fails.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvReplyClick = Utils.findRequiredViewAsType(source, R.id.tv_reply_click, "field 'tvReplyClick'", TextView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", WeloveTextView.class);
    target.ivFeedContent = Utils.findRequiredViewAsType(source, R.id.iv_feed_content, "field 'ivFeedContent'", ImageView.class);
    target.tvFeedContent = Utils.findRequiredViewAsType(source, R.id.tv_feed_content, "field 'tvFeedContent'", WeloveTextView.class);
    target.cvFeedContent = Utils.findRequiredViewAsType(source, R.id.cv_feed_content, "field 'cvFeedContent'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineMessageAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, because the target reference was already cleared by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvReplyClick = null;
    target.rlHeader = null;
    target.tvCommentContent = null;
    target.ivFeedContent = null;
    target.tvFeedContent = null;
    target.cvFeedContent = null;
  }
}
