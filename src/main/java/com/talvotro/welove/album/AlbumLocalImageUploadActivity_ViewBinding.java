/*
 * Binds the thirteen annotated views of AlbumLocalImageUploadActivity: the collapsing app bar with
 * its blurred background, the album name, count and time texts, the image list, and the album
 * chooser and upload controls. The constructor resolves each field from the activity's inflated
 * view tree by id. unbind releases the references once, so the activity's view fields are null
 * afterwards.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class AlbumLocalImageUploadActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; clearing it marks the bindings as released.
   */
  private AlbumLocalImageUploadActivity target;

  /**
   * source must already contain every id below, so the activity has to set its content view before
   * this constructor runs.
   */
  public AlbumLocalImageUploadActivity_ViewBinding(AlbumLocalImageUploadActivity target,
      View source) {
    this.target = target;

    // Each lookup checks the found view against the given class, and the quoted field name appears
    // in the error when an id is absent or has another type.
    target.blurredView = Utils.findRequiredViewAsType(source, R.id.blurred_view, "field 'blurredView'", ImageView.class);
    target.albumName = Utils.findRequiredViewAsType(source, R.id.album_name, "field 'albumName'", TextView.class);
    target.tvAlbumCount = Utils.findRequiredViewAsType(source, R.id.tv_album_count, "field 'tvAlbumCount'", TextView.class);
    target.albumTime = Utils.findRequiredViewAsType(source, R.id.album_time, "field 'albumTime'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // The image list is bound as the app's own recycler subclass, so the layout must use that
    // class for this id.
    target.imageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'imageRecyclerView'", WeloveXRecyclerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.albumTitle = Utils.findRequiredViewAsType(source, R.id.album_title, "field 'albumTitle'", TextView.class);
    target.selectedAlbumName = Utils.findRequiredViewAsType(source, R.id.selected_album_name, "field 'selectedAlbumName'", TextView.class);
    target.chooseAlbumLayout = Utils.findRequiredViewAsType(source, R.id.choose_album_layout, "field 'chooseAlbumLayout'", RelativeLayout.class);
    target.uploadPhoto = Utils.findRequiredViewAsType(source, R.id.upload_photo, "field 'uploadPhoto'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AlbumLocalImageUploadActivity target = this.target;
    // Guards against releasing twice; a second call throws rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding on to the view tree after its views are
    // gone.
    target.blurredView = null;
    target.albumName = null;
    target.tvAlbumCount = null;
    target.albumTime = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.appbar = null;
    target.imageRecyclerView = null;
    target.coordinatorLayout = null;
    target.albumTitle = null;
    target.selectedAlbumName = null;
    target.chooseAlbumLayout = null;
    target.uploadPhoto = null;
  }
}
