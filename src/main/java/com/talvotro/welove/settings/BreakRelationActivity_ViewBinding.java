/*
 * Connects the views of BreakRelationActivity's layout to its @BindView fields, then clears them
 * again. The constructor finds each view by id under the source view and assigns it to the target.
 * unbind nulls the same fields and drops the target, so each instance can be unbound once.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class BreakRelationActivity_ViewBinding implements Unbinder {
  private BreakRelationActivity target;

  public BreakRelationActivity_ViewBinding(BreakRelationActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup fail during binding, and the
    // failure names the quoted field.
    target.relationTopLayout = Utils.findRequiredViewAsType(source, R.id.relation_top_layout, "field 'relationTopLayout'", RelativeLayout.class);
    target.ivMyHead = Utils.findRequiredViewAsType(source, R.id.iv_my_head, "field 'ivMyHead'", ImageView.class);
    target.tvMyName = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'tvMyName'", TextView.class);
    target.tvMyLoginMode = Utils.findRequiredViewAsType(source, R.id.tv_my_login_mode, "field 'tvMyLoginMode'", TextView.class);
    target.ivPeerHead = Utils.findRequiredViewAsType(source, R.id.iv_peer_head, "field 'ivPeerHead'", ImageView.class);
    target.tvPeerName = Utils.findRequiredViewAsType(source, R.id.tv_peer_name, "field 'tvPeerName'", TextView.class);
    target.tvPeerLoginMode = Utils.findRequiredViewAsType(source, R.id.tv_peer_login_mode, "field 'tvPeerLoginMode'", TextView.class);
    // ivBack's id comes from another package's R class, matching the id used by the activity's own
    // annotation.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvBreakBtn = Utils.findRequiredViewAsType(source, R.id.tv_break_btn, "field 'tvBreakBtn'", TextView.class);
    target.tvLoveTime = Utils.findRequiredViewAsType(source, R.id.tv_love_time, "field 'tvLoveTime'", TextView.class);
    target.tvMyMode = Utils.findRequiredViewAsType(source, R.id.tv_my_mode, "field 'tvMyMode'", TextView.class);
    target.tvPeerMode = Utils.findRequiredViewAsType(source, R.id.tv_peer_mode, "field 'tvPeerMode'", TextView.class);
  }

  @Override
  public void unbind() {
    BreakRelationActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is nulled here, so the two lists must stay in step.
    target.relationTopLayout = null;
    target.ivMyHead = null;
    target.tvMyName = null;
    target.tvMyLoginMode = null;
    target.ivPeerHead = null;
    target.tvPeerName = null;
    target.tvPeerLoginMode = null;
    target.ivBack = null;
    target.ivLogo = null;
    target.tvBreakBtn = null;
    target.tvLoveTime = null;
    target.tvMyMode = null;
    target.tvPeerMode = null;
  }
}
