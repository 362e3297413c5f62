/*
 * Binds the views of AlbumEditActivity's layout to its fields and clears them again. The
 * constructor looks up each id under the given root view and casts it to the field's type, so
 * every field is set once it returns. unbind nulls them all, leaving the activity with no view
 * references. Some ids come from other modules' R classes.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.home.ChatEditText;

public class AlbumEditActivity_ViewBinding implements Unbinder {
  private AlbumEditActivity target;

  /**
   * Each lookup throws an exception naming the field when the id is missing or the view has
   * another type, so a layout change shows up here rather than at first use.
   */
  public AlbumEditActivity_ViewBinding(AlbumEditActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etAlbumTitle = Utils.findRequiredViewAsType(source, R.id.et_album_title, "field 'etAlbumTitle'", ChatEditText.class);
    target.etAlbumContent = Utils.findRequiredViewAsType(source, R.id.et_album_content, "field 'etAlbumContent'", ChatEditText.class);
    target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.iv_album, "field 'ivAlbum'", ImageView.class);
    target.llChangeAlbum = Utils.findRequiredViewAsType(source, R.id.ll_change_album, "field 'llChangeAlbum'", LinearLayout.class);
    target.tvDeleteAlbum = Utils.findRequiredViewAsType(source, R.id.tv_delete_album, "field 'tvDeleteAlbum'", TextView.class);
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumEditActivity target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here, one for one.
    target.toolbar = null;
    target.etAlbumTitle = null;
    target.etAlbumContent = null;
    target.ivAlbum = null;
    target.llChangeAlbum = null;
    target.tvDeleteAlbum = null;
    target.llBg = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
  }
}
