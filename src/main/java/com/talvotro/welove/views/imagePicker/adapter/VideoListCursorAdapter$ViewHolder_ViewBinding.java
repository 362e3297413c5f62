/*
 * Connects the five view fields of VideoListCursorAdapter.ViewHolder to the views with matching
 * ids under the source view, and clears them again on unbind. The holder's constructor runs the
 * binding through ButterKnife.bind. Each lookup fails immediately if its view is missing or has
 * another type.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class VideoListCursorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoListCursorAdapter.ViewHolder target;

  public VideoListCursorAdapter$ViewHolder_ViewBinding(VideoListCursorAdapter.ViewHolder target, View source) {
    this.target = target;

    // The string argument names the field in the failure message when the lookup does not succeed.
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", ImageView.class);
    target.ivCoverImageMask = Utils.findRequiredViewAsType(source, R.id.iv_cover_image_mask, "field 'ivCoverImageMask'", ImageView.class);
    target.tvFileError = Utils.findRequiredViewAsType(source, R.id.tv_file_error, "field 'tvFileError'", TextView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDuration'", TextView.class);
    target.videoItemView = Utils.findRequiredViewAsType(source, R.id.video_item_view, "field 'videoItemView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoListCursorAdapter.ViewHolder target = this.target;
    // The target is nulled below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImage = null;
    target.ivCoverImageMask = null;
    target.tvFileError = null;
    target.videoDuration = null;
    target.videoItemView = null;
  }
}
