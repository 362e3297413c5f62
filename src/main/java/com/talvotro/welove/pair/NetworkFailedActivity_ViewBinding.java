/*
 * Fills NetworkFailedActivity's toolbar fields and its networkDisconnectWord1 text view from the
 * inflated layout, and clears them again on unbind. As in the chat image list, the back icon and
 * title ids are looked up in com.talvotro.qqsweet.R, rl_back in com.zhihu.matisse.R, and the
 * toolbar and text view in com.talvotro.welove.R.
 */
package com.talvotro.welove.pair;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class NetworkFailedActivity_ViewBinding implements Unbinder {
  private NetworkFailedActivity target;

  /**
   * Each lookup requires a view with that id and the stated type; the quoted field name is used in
   * the failure message.
   */
  public NetworkFailedActivity_ViewBinding(NetworkFailedActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.networkDisconnectWord1 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.network_disconnect_word1, "field 'networkDisconnectWord1'", TextView.class);
  }

  @Override
  public void unbind() {
    NetworkFailedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.networkDisconnectWord1 = null;
  }
}
