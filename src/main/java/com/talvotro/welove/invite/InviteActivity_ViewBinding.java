/*
 * Connects InviteActivity's view fields to the views of an inflated layout, and later releases
 * them, under ButterKnife's Unbinder contract. The constructor looks up each view by id in the
 * given source view and casts it to the field's type, so the layout must contain every listed id
 * with a matching view class. unbind() reverses this by nulling all twenty fields. The stored
 * target reference also records whether the binding is still live, so a second unbind() fails
 * instead of running again.
 */
package com.talvotro.welove.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class InviteActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. The constructor sets it and unbind() clears it, and unbind() treats null
   * as "already unbound".
   */
  private InviteActivity target;

  /**
   * Must run after the activity's layout exists. When an id is absent, or its view has another
   * class, findRequiredViewAsType throws, naming the field from its description string, instead of
   * leaving the field null.
   */
  public InviteActivity_ViewBinding(InviteActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivTitleImg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_title_img, "field 'ivTitleImg'", ImageView.class);
    target.rlImg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.inviteTip1 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invite_tip_1, "field 'inviteTip1'", TextView.class);
    target.inviteTip2 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invite_tip_2, "field 'inviteTip2'", TextView.class);
    target.tvInviteCode = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
    target.progressbarInviteCode = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.progressbar_invite_code, "field 'progressbarInviteCode'", ProgressBar.class);
    target.inviteCodeCorrectLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invite_code_correct_layout, "field 'inviteCodeCorrectLayout'", RelativeLayout.class);
    target.inviteCodeFailedEmotion = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invite_code_failed_emotion, "field 'inviteCodeFailedEmotion'", ImageView.class);
    target.rlError = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_error, "field 'rlError'", RelativeLayout.class);
    target.inviteCodeFrame = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invite_code_frame, "field 'inviteCodeFrame'", RelativeLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvRefresh = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    target.rlRefresh = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_refresh, "field 'rlRefresh'", RelativeLayout.class);
    target.tvSend = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_send, "field 'tvSend'", TextView.class);
    target.inviteContainerView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invite_container_view, "field 'inviteContainerView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local and clears the field before releasing any views. A repeated
    // call then sees null and throws.
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference, so the activity no longer holds the view tree. These fields stay
    // null until a new binding is made.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.ivTitleImg = null;
    target.rlImg = null;
    target.toolbar = null;
    target.inviteTip1 = null;
    target.inviteTip2 = null;
    target.tvInviteCode = null;
    target.progressbarInviteCode = null;
    target.inviteCodeCorrectLayout = null;
    target.inviteCodeFailedEmotion = null;
    target.rlError = null;
    target.inviteCodeFrame = null;
    target.tvTips = null;
    target.tvRefresh = null;
    target.rlRefresh = null;
    target.tvSend = null;
    target.inviteContainerView = null;
  }
}
