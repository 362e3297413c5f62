/*
 * Connects each view field of MissYouDialog.ViewHolder to its view under an inflated root, and
 * later lets go of them. The constructor looks up every id under the given source and stores the
 * cast view in the holder. unbind clears those same fields and drops the holder, and it can
 * succeed only once for each binding.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class MissYouDialog$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, and that null is how a second unbind is detected.
   */
  private MissYouDialog.ViewHolder target;

  public MissYouDialog$ViewHolder_ViewBinding(MissYouDialog.ViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is absent under source or the view is not of
    // the given class, and the quoted field name goes into that error message. The layout must
    // therefore contain all of these ids with matching types; otherwise construction stops part
    // way, and the fields assigned before the failing lookup stay set.
    target.ivMyAvatar = Utils.findRequiredViewAsType(source, R.id.iv_my_avatar, "field 'ivMyAvatar'", ImageView.class);
    target.tvMissPeer = Utils.findRequiredViewAsType(source, R.id.tv_miss_peer, "field 'tvMissPeer'", TextView.class);
    target.tvMissMeCount = Utils.findRequiredViewAsType(source, R.id.tv_miss_me_count, "field 'tvMissMeCount'", TextView.class);
    target.llMe = Utils.findRequiredViewAsType(source, R.id.ll_me, "field 'llMe'", LinearLayout.class);
    target.ivPeerAvatar = Utils.findRequiredViewAsType(source, R.id.iv_peer_avatar, "field 'ivPeerAvatar'", ImageView.class);
    target.tvMissMe = Utils.findRequiredViewAsType(source, R.id.tv_miss_me, "field 'tvMissMe'", TextView.class);
    target.tvMissPeerCount = Utils.findRequiredViewAsType(source, R.id.tv_miss_peer_count, "field 'tvMissPeerCount'", TextView.class);
    target.llPeer = Utils.findRequiredViewAsType(source, R.id.ll_peer, "field 'llPeer'", LinearLayout.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.cvAvatar = Utils.findRequiredViewAsType(source, R.id.cv_avatar, "field 'cvAvatar'", CardView.class);
    target.ivIsBreak = Utils.findRequiredViewAsType(source, R.id.iv_is_break, "field 'ivIsBreak'", ImageView.class);
    target.tvCanReload = Utils.findRequiredViewAsType(source, R.id.tv_can_reload, "field 'tvCanReload'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.rvReloadDate = Utils.findRequiredViewAsType(source, R.id.rv_reload_date, "field 'rvReloadDate'", RecyclerView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.tvReloadDate = Utils.findRequiredViewAsType(source, R.id.tv_reload_date, "field 'tvReloadDate'", TextView.class);
    target.rlReload = Utils.findRequiredViewAsType(source, R.id.rl_reload, "field 'rlReload'", RelativeLayout.class);
    target.tvIKnow = Utils.findRequiredViewAsType(source, R.id.tv_i_know, "field 'tvIKnow'", TextView.class);
    target.cvReloadBtn = Utils.findRequiredViewAsType(source, R.id.cv_reload_btn, "field 'cvReloadBtn'", CardView.class);
    target.tvCanReloadDay = Utils.findRequiredViewAsType(source, R.id.tv_can_reload_day, "field 'tvCanReloadDay'", TextView.class);
    target.llReloadAll = Utils.findRequiredViewAsType(source, R.id.ll_reload_all, "field 'llReloadAll'", LinearLayout.class);
    target.llMissHistory = Utils.findRequiredViewAsType(source, R.id.ll_miss_history, "field 'llMissHistory'", LinearLayout.class);
    target.cvMissYou = Utils.findRequiredViewAsType(source, R.id.cv_miss_you, "field 'cvMissYou'", CardView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The holder is copied to a local and the field is cleared before the fields are nulled, so
    // any later call fails the null check with IllegalStateException instead of running again.
    MissYouDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field that the constructor filled, in the same order, so the holder keeps no
    // reference to the views once unbind returns.
    target.ivMyAvatar = null;
    target.tvMissPeer = null;
    target.tvMissMeCount = null;
    target.llMe = null;
    target.ivPeerAvatar = null;
    target.tvMissMe = null;
    target.tvMissPeerCount = null;
    target.llPeer = null;
    target.tvChange = null;
    target.cvAvatar = null;
    target.ivIsBreak = null;
    target.tvCanReload = null;
    target.rlTitle = null;
    target.tvMonth = null;
    target.rvReloadDate = null;
    target.tv3 = null;
    target.tvReloadDate = null;
    target.rlReload = null;
    target.tvIKnow = null;
    target.cvReloadBtn = null;
    target.tvCanReloadDay = null;
    target.llReloadAll = null;
    target.llMissHistory = null;
    target.cvMissYou = null;
    target.ivClose = null;
  }
}
