/*
 * Binds the views of one comment row to the fields of NewLifeHotCommentAdapter.CommentViewHolder,
 * and later releases them. The constructor looks up each id in the inflated row and stores the
 * found view on the holder. unbind nulls those same fields and drops the holder, and it can
 * succeed only once per binding object.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class NewLifeHotCommentAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs, then becomes null, which is how a second unbind is
   * detected.
   */
  private NewLifeHotCommentAdapter.CommentViewHolder target;

  /**
   * source is the inflated row. Every lookup is required, so a missing id or a view of an
   * unexpected class makes findRequiredViewAsType throw, with the quoted field name in the error
   * message.
   */
  public NewLifeHotCommentAdapter$CommentViewHolder_ViewBinding(
      NewLifeHotCommentAdapter.CommentViewHolder target, View source) {
    this.target = target;

    // The R used here is the imported com.talvotro.qqsweet.R, unlike the fully qualified
    // com.talvotro.welove.R lookups below; the same holds for tv_comment_content.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivAvatarSex = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_avatar_sex, "field 'ivAvatarSex'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_username, "field 'tvUsername'", WeloveTextView.class);
    target.ivLifeIdentifyIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_life_identify_icon, "field 'ivLifeIdentifyIcon'", ImageView.class);
    target.ivLifePracticeModeratorIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_life_practice_moderator_icon, "field 'ivLifePracticeModeratorIcon'", ImageView.class);
    target.ivLifeFloorIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_life_floor_icon, "field 'ivLifeFloorIcon'", ImageView.class);
    target.llNameIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ll_name_icon, "field 'llNameIcon'", LinearLayout.class);
    target.tvFloorName = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_floor_name, "field 'tvFloorName'", TextView.class);
    target.tvDisplayTime = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_display_time, "field 'tvDisplayTime'", TextView.class);
    // Checked against LinearLayout, so the row element with this id must be a LinearLayout or a
    // subclass of it.
    target.rlLifeFloorNameLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_life_floor_name_layout, "field 'rlLifeFloorNameLayout'", LinearLayout.class);
    target.rlAvatarNameTime = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_avatar_name_time, "field 'rlAvatarNameTime'", RelativeLayout.class);
    target.tvCommentGoodCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_comment_good_count, "field 'tvCommentGoodCount'", TextView.class);
    target.ivCommentGood = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_comment_good, "field 'ivCommentGood'", ImageView.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", WeloveTextView.class);
    target.ivLifeCommentAdImage = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_life_comment_ad_image, "field 'ivLifeCommentAdImage'", ImageView.class);
    target.tvCommentReplyOne = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_comment_reply_one, "field 'tvCommentReplyOne'", WeloveTextView.class);
    target.tvCommentReplyTwo = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_comment_reply_two, "field 'tvCommentReplyTwo'", WeloveTextView.class);
    target.tvMoreReply = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_more_reply, "field 'tvMoreReply'", TextView.class);
    target.llOriginCommentLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ll_origin_comment_layout, "field 'llOriginCommentLayout'", LinearLayout.class);
    target.llReplyBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ll_reply_btn, "field 'llReplyBtn'", LinearLayout.class);
    target.llFeedComment = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ll_feed_comment, "field 'llFeedComment'", LinearLayout.class);
    // Uses findRequiredView without a type, so any View with this id is accepted.
    target.viewDivider = Utils.findRequiredView(source, com.talvotro.welove.R.id.view_divider, "field 'viewDivider'");
  }

  @Override
  public void unbind() {
    // Copies the holder into a local and clears the field before nulling the views, so a second
    // call finds null and throws IllegalStateException instead of touching the holder again.
    NewLifeHotCommentAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same 22 fields the constructor set, so the holder keeps no view references after
    // unbinding.
    target.ivAvatar = null;
    target.ivAvatarSex = null;
    target.tvUsername = null;
    target.ivLifeIdentifyIcon = null;
    target.ivLifePracticeModeratorIcon = null;
    target.ivLifeFloorIcon = null;
    target.llNameIcon = null;
    target.tvFloorName = null;
    target.tvDisplayTime = null;
    target.rlLifeFloorNameLayout = null;
    target.rlAvatarNameTime = null;
    target.tvCommentGoodCount = null;
    target.ivCommentGood = null;
    target.tvCommentContent = null;
    target.ivLifeCommentAdImage = null;
    target.tvCommentReplyOne = null;
    target.tvCommentReplyTwo = null;
    target.tvMoreReply = null;
    target.llOriginCommentLayout = null;
    target.llReplyBtn = null;
    target.llFeedComment = null;
    target.viewDivider = null;
  }
}
