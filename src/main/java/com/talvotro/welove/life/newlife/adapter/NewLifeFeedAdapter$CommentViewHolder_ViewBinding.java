/*
 * Connects the views of one comment row to the fields of a NewLifeFeedAdapter.CommentViewHolder,
 * and later disconnects them. The constructor looks up each view by id inside the row's root view,
 * checks its type and assigns it to the holder's matching field. unbind() later sets every one of
 * those fields back to null. The binding object keeps the holder until unbind runs, and a second
 * unbind call is rejected, so each instance binds exactly one holder once.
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

public class NewLifeFeedAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null here is how unbind tells that the
   * bindings were already released.
   */
  private NewLifeFeedAdapter.CommentViewHolder target;

  /**
   * Each lookup searches only inside source. A required lookup throws if the id is missing from
   * the layout, and the typed variant also throws if the view found is not of the given class. The
   * quoted field text only appears in those error messages. The assignments do not depend on each
   * other, so their order does not matter.
   */
  public NewLifeFeedAdapter$CommentViewHolder_ViewBinding(NewLifeFeedAdapter.CommentViewHolder target, View source) {
    this.target = target;

    // iv_avatar and tv_comment_content resolve through this file's imported R, while the others
    // use com.talvotro.welove.R explicitly; the ids have to match the ones named in the holder's
    // annotations.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivAvatarSex = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_avatar_sex, "field 'ivAvatarSex'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_username, "field 'tvUsername'", WeloveTextView.class);
    target.ivLifeIdentifyIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_life_identify_icon, "field 'ivLifeIdentifyIcon'", ImageView.class);
    target.ivLifePracticeModeratorIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_life_practice_moderator_icon, "field 'ivLifePracticeModeratorIcon'", ImageView.class);
    target.ivLifeFloorIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_life_floor_icon, "field 'ivLifeFloorIcon'", ImageView.class);
    target.llNameIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ll_name_icon, "field 'llNameIcon'", LinearLayout.class);
    target.tvFloorName = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_floor_name, "field 'tvFloorName'", TextView.class);
    target.tvDisplayTime = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_display_time, "field 'tvDisplayTime'", TextView.class);
    // The class passed must match both the view in the layout and the holder field's declared
    // type. Here that type is LinearLayout, as it is for rlAd below, even though both names start
    // with rl.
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
    // viewDivider and viewDivider2 are plain View fields, so they are looked up without a type
    // check or cast.
    target.viewDivider = Utils.findRequiredView(source, com.talvotro.welove.R.id.view_divider, "field 'viewDivider'");
    target.ivAdAvatar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_ad_avatar, "field 'ivAdAvatar'", ImageView.class);
    target.tvAdName = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_ad_name, "field 'tvAdName'", WeloveTextView.class);
    target.rlAdName = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_ad_name, "field 'rlAdName'", RelativeLayout.class);
    target.tvAdContent = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_ad_content, "field 'tvAdContent'", WeloveTextView.class);
    target.ivAd = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_ad, "field 'ivAd'", ImageView.class);
    target.rlAd = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_ad, "field 'rlAd'", LinearLayout.class);
    target.viewDivider2 = Utils.findRequiredView(source, com.talvotro.welove.R.id.view_divider_2, "field 'viewDivider2'");
  }

  @Override
  public void unbind() {
    NewLifeFeedAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views. After this the holder
    // must not be bound again, because every view field is null.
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
    target.ivAdAvatar = null;
    target.tvAdName = null;
    target.rlAdName = null;
    target.tvAdContent = null;
    target.ivAd = null;
    target.rlAd = null;
    target.viewDivider2 = null;
  }
}
