/*
 * Binds the fifteen view fields of the reply adapter's holder to views found by id under an
 * inflated row, and nulls them all on unbind. Every lookup is required and typed, so the row
 * layout must contain each id with a view of the declared type, or building the holder fails at
 * once. unbind may run once per binding; a second call throws.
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
import com.talvotro.welove.views.text.WeloveTextView;

public class NewLifeNotificationReplyAdapter$ReplyViewHolder_ViewBinding implements Unbinder {
  private NewLifeNotificationReplyAdapter.ReplyViewHolder target;

  public NewLifeNotificationReplyAdapter$ReplyViewHolder_ViewBinding(
      NewLifeNotificationReplyAdapter.ReplyViewHolder target, View source) {
    // Stored so unbind can reach the holder; each line below assigns one of its package-visible
    // fields.
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.abGroupGenderIcon = Utils.findRequiredViewAsType(source, R.id.ab_group_gender_icon, "field 'abGroupGenderIcon'", ImageView.class);
    // Here the username id must resolve to a WeloveTextView, a stricter type than the plain
    // TextView that the notification adapter's holder accepts for the same id in its own layout.
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", WeloveTextView.class);
    target.abGroupFloorIcon = Utils.findRequiredViewAsType(source, R.id.ab_group_floor_icon, "field 'abGroupFloorIcon'", ImageView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.commentFloorName = Utils.findRequiredViewAsType(source, R.id.comment_floor_name, "field 'commentFloorName'", TextView.class);
    target.displayTime = Utils.findRequiredViewAsType(source, R.id.display_time, "field 'displayTime'", TextView.class);
    target.avatarNameTime = Utils.findRequiredViewAsType(source, R.id.avatar_name_time, "field 'avatarNameTime'", RelativeLayout.class);
    // Both the reply text view and the quoted original text view below must be WeloveTextView
    // instances.
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", WeloveTextView.class);
    target.originCommentContent = Utils.findRequiredViewAsType(source, R.id.origin_comment_content, "field 'originCommentContent'", WeloveTextView.class);
    target.originCommentLayout = Utils.findRequiredViewAsType(source, R.id.origin_comment_layout, "field 'originCommentLayout'", LinearLayout.class);
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'categoryName'", TextView.class);
    target.replyBtn = Utils.findRequiredViewAsType(source, R.id.reply_btn, "field 'replyBtn'", RelativeLayout.class);
    target.llReply = Utils.findRequiredViewAsType(source, R.id.ll_reply, "field 'llReply'", LinearLayout.class);
    target.newIcon = Utils.findRequiredViewAsType(source, R.id.new_icon, "field 'newIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewLifeNotificationReplyAdapter.ReplyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's reference first is what makes a repeated unbind hit the null check
    // above and throw, rather than run again.
    this.target = null;

    target.avatar = null;
    target.abGroupGenderIcon = null;
    target.username = null;
    target.abGroupFloorIcon = null;
    target.llName = null;
    target.commentFloorName = null;
    target.displayTime = null;
    target.avatarNameTime = null;
    target.commentContent = null;
    target.originCommentContent = null;
    target.originCommentLayout = null;
    target.categoryName = null;
    target.replyBtn = null;
    target.llReply = null;
    target.newIcon = null;
  }
}
