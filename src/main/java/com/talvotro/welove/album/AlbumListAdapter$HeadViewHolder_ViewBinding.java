/*
 * Binds the three header views of an album section into an AlbumListAdapter.HeadViewHolder and
 * later clears them. The constructor looks up each view by id in the inflated header and casts it
 * to its field's type. If a view is missing or of the wrong type, the lookup fails at once. unbind
 * nulls those fields exactly once.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.DrawableTextView;

public class AlbumListAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private AlbumListAdapter.HeadViewHolder target;

  public AlbumListAdapter$HeadViewHolder_ViewBinding(AlbumListAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    target.tvUpdatePhotoBtn = Utils.findRequiredViewAsType(source, R.id.tv_update_photo_btn, "field 'tvUpdatePhotoBtn'", DrawableTextView.class);
    target.rvAddBtn = Utils.findRequiredViewAsType(source, R.id.rv_add_btn, "field 'rvAddBtn'", RelativeLayout.class);
    target.tvAlbumTime = Utils.findRequiredViewAsType(source, R.id.tv_album_time, "field 'tvAlbumTime'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumListAdapter.HeadViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdatePhotoBtn = null;
    target.rvAddBtn = null;
    target.tvAlbumTime = null;
  }
}
