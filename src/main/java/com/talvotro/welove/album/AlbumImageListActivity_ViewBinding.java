/*
 * Fills the view fields of AlbumImageListActivity from a root view and clears them again on
 * unbind. The constructor resolves thirty ids, each as a required view cast to its declared type.
 * They cover the collapsing header with its blurred image, album name and time count, the photo
 * grid, the upload controls, the operations menu with its edit album, cover and photos buttons,
 * and the empty-state image and texts. unbind works only once per instance: it drops its own
 * target reference first, then nulls every field so the activity no longer holds the views.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talvotro.welove.R;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.text.DrawableTextView;
import com.talvotro.welove.views.xrecyclerview.AlbumRecyclerView;

public class AlbumImageListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as cleared.
   */
  private AlbumImageListActivity target;

  /**
   * source is the view searched for every id; the target's fields are assigned directly, so the
   * activity must declare them non-private.
   */
  public AlbumImageListActivity_ViewBinding(AlbumImageListActivity target, View source) {
    this.target = target;

    // An id missing from the layout, or a view of another type, makes its lookup fail with the
    // field named in the message, and the fields after it are not assigned.
    target.blurredView = Utils.findRequiredViewAsType(source, R.id.blurred_view, "field 'blurredView'", ImageView.class);
    target.albumName = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'albumName'", TextView.class);
    target.albumTimeCount = Utils.findRequiredViewAsType(source, R.id.album_time_count, "field 'albumTimeCount'", TextView.class);
    target.tvAlbumContent = Utils.findRequiredViewAsType(source, R.id.tv_album_content, "field 'tvAlbumContent'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.imageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'imageRecyclerView'", AlbumRecyclerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // positionView is looked up without a type, so any View satisfies it.
    target.positionView = Utils.findRequiredView(source, R.id.position_view, "field 'positionView'");
    target.fabUploadPhoto = Utils.findRequiredViewAsType(source, R.id.fab_upload_photo, "field 'fabUploadPhoto'", ImageView.class);
    target.weloveLoadingView = Utils.findRequiredViewAsType(source, R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingView.class);
    target.ivPreviewFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_preview_fullscreen, "field 'ivPreviewFullscreen'", ImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.rlOldAlbum = Utils.findRequiredViewAsType(source, R.id.rl_old_album, "field 'rlOldAlbum'", RelativeLayout.class);
    target.abBackView = Utils.findRequiredViewAsType(source, R.id.ab_back_view, "field 'abBackView'", ImageView.class);
    target.rlBackLayout = Utils.findRequiredViewAsType(source, R.id.rl_back_layout, "field 'rlBackLayout'", RelativeLayout.class);
    // tv_title is resolved from com.talvotro.qqsweet.R, while the other ids here come from this
    // module's R class.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlOperate = Utils.findRequiredViewAsType(source, R.id.rl_operate, "field 'rlOperate'", RelativeLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.tvUpLoad = Utils.findRequiredViewAsType(source, R.id.tv_up_load, "field 'tvUpLoad'", DrawableTextView.class);
    target.rlNewAlbum = Utils.findRequiredViewAsType(source, R.id.rl_new_album, "field 'rlNewAlbum'", RelativeLayout.class);
    // The three edit buttons are bound as LinearLayout, so the layout must use that type for them
    // or binding fails.
    target.editAlbumBtn = Utils.findRequiredViewAsType(source, R.id.edit_album_btn, "field 'editAlbumBtn'", LinearLayout.class);
    target.editCoverBtn = Utils.findRequiredViewAsType(source, R.id.edit_cover_btn, "field 'editCoverBtn'", LinearLayout.class);
    target.editPhotosBtn = Utils.findRequiredViewAsType(source, R.id.edit_photos_btn, "field 'editPhotosBtn'", LinearLayout.class);
    target.operationsMenuArrow = Utils.findRequiredViewAsType(source, R.id.operations_menu_arrow, "field 'operationsMenuArrow'", ImageView.class);
    target.operationsMenu = Utils.findRequiredViewAsType(source, R.id.operations_menu, "field 'operationsMenu'", RelativeLayout.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tv_empty_title, "field 'tvEmptyTitle'", TextView.class);
    target.tvEmptySubtitle = Utils.findRequiredViewAsType(source, R.id.tv_empty_subtitle, "field 'tvEmptySubtitle'", TextView.class);
  }

  /**
   * Does no lookups; it only drops references and leaves the views themselves unchanged.
   */
  @Override
  public void unbind() {
    AlbumImageListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second call throws at the check above instead of
    // nulling the fields twice.
    this.target = null;

    // Fields are nulled in the order they were bound; any later use of them in the activity sees
    // null.
    target.blurredView = null;
    target.albumName = null;
    target.albumTimeCount = null;
    target.tvAlbumContent = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.appbar = null;
    target.imageRecyclerView = null;
    target.coordinatorLayout = null;
    target.positionView = null;
    target.fabUploadPhoto = null;
    target.weloveLoadingView = null;
    target.ivPreviewFullscreen = null;
    target.content = null;
    target.rlOldAlbum = null;
    target.abBackView = null;
    target.rlBackLayout = null;
    target.tvTitle = null;
    target.rlOperate = null;
    target.toolbarLayout = null;
    target.tvUpLoad = null;
    target.rlNewAlbum = null;
    target.editAlbumBtn = null;
    target.editCoverBtn = null;
    target.editPhotosBtn = null;
    target.operationsMenuArrow = null;
    target.operationsMenu = null;
    target.ivEmpty = null;
    target.tvEmptyTitle = null;
    target.tvEmptySubtitle = null;
  }
}
