/*
 * Wires InvitedActivity's view fields to ids in the given layout, and releases them again, under
 * ButterKnife's Unbinder contract. Every listed id is required: a missing id, or a view of the
 * wrong class, throws during construction instead of leaving a field null. The target field
 * records whether the binding is live, so unbind() works once and throws on a second call.
 */
package com.talvotro.welove.invite;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class InvitedActivity_ViewBinding implements Unbinder {
  private InvitedActivity target;

  public InvitedActivity_ViewBinding(InvitedActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivTitleImg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_title_img, "field 'ivTitleImg'", ImageView.class);
    target.rlImg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTips1 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_tips_1, "field 'tvTips1'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvToInvite = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_to_invite, "field 'tvToInvite'", TextView.class);
    target.rlToInvite = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_to_invite, "field 'rlToInvite'", RelativeLayout.class);
    // This field is typed as plain View, so it is found without a cast and any view class at that
    // id is accepted.
    target.view = Utils.findRequiredView(source, com.talvotro.welove.R.id.view, "field 'view'");
    target.etInviteCode = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.et_invite_code, "field 'etInviteCode'", EditText.class);
    target.tvOk = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.rlInvited = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_invited, "field 'rlInvited'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reads and clears the target before nulling the fields, so a repeated call hits the null
    // check and throws.
    InvitedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases all fifteen view references. The activity must not touch these fields after
    // unbinding until it is bound again.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.ivTitleImg = null;
    target.rlImg = null;
    target.toolbar = null;
    target.tvTips1 = null;
    target.tvTips = null;
    target.tvToInvite = null;
    target.rlToInvite = null;
    target.view = null;
    target.etInviteCode = null;
    target.tvOk = null;
    target.rlInvited = null;
  }
}
