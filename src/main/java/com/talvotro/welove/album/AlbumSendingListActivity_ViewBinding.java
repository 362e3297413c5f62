/*
 * Copies views from AlbumSendingListActivity's layout into its annotated fields by id, and clears
 * them again on unbind. Each lookup is a required one and throws if the id is absent or the view
 * has another type; the message names the field. The target reference works as a one-shot guard,
 * so a second unbind throws IllegalStateException.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class AlbumSendingListActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private AlbumSendingListActivity target;

  @UiThread
  public AlbumSendingListActivity_ViewBinding(AlbumSendingListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    target.closeTipBtn = Utils.findRequiredViewAsType(source, R.id.close_tip_btn, "field 'closeTipBtn'", ImageView.class);
    target.tipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'tipView'", RelativeLayout.class);
    target.albumSendingList = Utils.findRequiredViewAsType(source, R.id.album_sending_list, "field 'albumSendingList'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSendingListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the guard instead of clearing twice.
    this.target = null;

    target.toolbar = null;
    target.tipText = null;
    target.closeTipBtn = null;
    target.tipView = null;
    target.albumSendingList = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
