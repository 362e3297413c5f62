/*
 * Attaches AvatarListActivity's view fields to views found under a source view, and detaches them
 * again. The constructor looks up each id with Utils.findRequiredViewAsType, which checks that the
 * view exists and has the expected class, and names the quoted field in its error. unbind sets the
 * same ten fields back to null. The ids come from three different R classes, so the inflated
 * layout must hold ids from each of them.
 */
package com.talvotro.welove.theme;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class AvatarListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private AvatarListActivity target;

  public AvatarListActivity_ViewBinding(AvatarListActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.peerAvatar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.peer_avatar, "field 'peerAvatar'", ImageView.class);
    target.peerHat = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.peer_hat, "field 'peerHat'", ImageView.class);
    target.myAvatar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.my_avatar, "field 'myAvatar'", ImageView.class);
    target.myHat = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.my_hat, "field 'myHat'", ImageView.class);
    target.avatarDecorateTipLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.avatar_decorate_tip_layout, "field 'avatarDecorateTipLayout'", LinearLayout.class);
    target.themeGridView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.theme_grid_view, "field 'themeGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields below still be cleared after this.target is nulled.
    AvatarListActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.peerAvatar = null;
    target.peerHat = null;
    target.myAvatar = null;
    target.myHat = null;
    target.avatarDecorateTipLayout = null;
    target.themeGridView = null;
  }
}
