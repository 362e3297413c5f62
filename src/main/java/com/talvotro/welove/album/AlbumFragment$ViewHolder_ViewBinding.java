/*
 * Fills the ten view fields of the album fragment's header ViewHolder from an inflated view, and
 * later clears them. The constructor looks up every id in the given view and stores the typed
 * result in the holder. Calling unbind once afterwards releases all ten references.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class AlbumFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  private AlbumFragment.ViewHolder target;

  public AlbumFragment$ViewHolder_ViewBinding(AlbumFragment.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or is not of the requested
    // class, and the quoted field name is what the error reports, so the layout passed in must
    // contain all ten ids.
    target.tvTipList = Utils.findRequiredViewAsType(source, R.id.tv_tip_list, "field 'tvTipList'", TextView.class);
    target.tvPinkPoint = Utils.findRequiredViewAsType(source, R.id.tv_pink_point, "field 'tvPinkPoint'", TextView.class);
    target.tvTipCount = Utils.findRequiredViewAsType(source, R.id.tv_tip_count, "field 'tvTipCount'", TextView.class);
    target.tvRightArrows = Utils.findRequiredViewAsType(source, R.id.tv_right_arrows, "field 'tvRightArrows'", ImageView.class);
    target.rvAlbumRecommendTitle = Utils.findRequiredViewAsType(source, R.id.rv_album_recommend_title, "field 'rvAlbumRecommendTitle'", RecyclerView.class);
    target.rlRecommendTitle = Utils.findRequiredViewAsType(source, R.id.rl_recommend_title, "field 'rlRecommendTitle'", RelativeLayout.class);
    target.rlRecommendHeader = Utils.findRequiredViewAsType(source, R.id.rl_recommend_header, "field 'rlRecommendHeader'", RelativeLayout.class);
    target.tvAlbumCount = Utils.findRequiredViewAsType(source, R.id.tv_album_count, "field 'tvAlbumCount'", TextView.class);
    target.tvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'tvPhotoCount'", TextView.class);
    target.albumRecyclerViewHeader = Utils.findRequiredViewAsType(source, R.id.album_recycler_view_header, "field 'albumRecyclerViewHeader'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlbumFragment.ViewHolder target = this.target;
    // A second call fails here, because the first call set target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTipList = null;
    target.tvPinkPoint = null;
    target.tvTipCount = null;
    target.tvRightArrows = null;
    target.rvAlbumRecommendTitle = null;
    target.rlRecommendTitle = null;
    target.rlRecommendHeader = null;
    target.tvAlbumCount = null;
    target.tvPhotoCount = null;
    target.albumRecyclerViewHeader = null;
  }
}
