/*
 * Binds the photo adapter's holder fields, the photo tile and the add-guide image, to views found
 * by id under a row, and nulls both on unbind. The lookups are required and typed, so a row
 * lacking either id fails at construction; a second unbind throws.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.UpLoadImageView;

public class NewLifePostFeedPhotoRVAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewLifePostFeedPhotoRVAdapter.ViewHolder target;

  public NewLifePostFeedPhotoRVAdapter$ViewHolder_ViewBinding(
      NewLifePostFeedPhotoRVAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivPhotoItem = Utils.findRequiredViewAsType(source, R.id.iv_photo_item, "field 'ivPhotoItem'", UpLoadImageView.class);
    target.ivPhotoAddGuide = Utils.findRequiredViewAsType(source, R.id.iv_photo_add_guide, "field 'ivPhotoAddGuide'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewLifePostFeedPhotoRVAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhotoItem = null;
    target.ivPhotoAddGuide = null;
  }
}
