/*
 * Butter Knife binding for AlbumTipListActivity. The constructor finds the toolbar and the tip
 * list's RecyclerView in the source view and writes them into the activity's fields, failing if
 * either is missing. unbind clears those fields and drops the target.
 */
package com.talvotro.welove.album;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class AlbumTipListActivity_ViewBinding implements Unbinder {
  private AlbumTipListActivity target;

  @UiThread
  public AlbumTipListActivity_ViewBinding(AlbumTipListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerAlbumTipList = Utils.findRequiredViewAsType(source, R.id.recycler_album_tip_list, "field 'recyclerAlbumTipList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumTipListActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerAlbumTipList = null;
  }
}
