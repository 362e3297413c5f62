/*
 * Binds five views of AlbumFragment's layout into the fragment's fields: the recycler list, its
 * swipe-refresh wrapper, a loading view, a back-to-top label and the list container. unbind nulls
 * them again.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.loading.WeloveLoadingViewV2;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  /**
   * Every lookup is required, so a missing id or a wrong view type throws with the field's name.
   */
  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;

    target.albumRecyclerView = Utils.findRequiredViewAsType(source, R.id.album_recycler_view, "field 'albumRecyclerView'", WeloveXRecyclerView.class);
    target.srlAlbum = Utils.findRequiredViewAsType(source, R.id.srl_album, "field 'srlAlbum'", SwipeRefreshLayout.class);
    target.weloveLoadingView = Utils.findRequiredViewAsType(source, R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingViewV2.class);
    target.back2Top = Utils.findRequiredViewAsType(source, R.id.back_2_top, "field 'back2Top'", TextView.class);
    target.timelineListContainer = Utils.findRequiredViewAsType(source, R.id.timeline_list_container, "field 'timelineListContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumRecyclerView = null;
    target.srlAlbum = null;
    target.weloveLoadingView = null;
    target.back2Top = null;
    target.timelineListContainer = null;
  }
}
