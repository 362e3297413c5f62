/*
 * Connects AlbumCreateActivity's view fields to views found under the given root, and releases
 * them again. The constructor looks up each field by id and type with findRequiredViewAsType,
 * passing the field's name for the failure message. Three of the ids come from R classes other
 * than the app's own. unbind clears the target reference before nulling every bound field, so a
 * second call finds target null and throws IllegalStateException.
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

public class AlbumCreateActivity_ViewBinding implements Unbinder {
  /**
   * This is held only until unbind, where it becomes null to mark the binding as cleared.
   */
  private AlbumCreateActivity target;

  public AlbumCreateActivity_ViewBinding(AlbumCreateActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etAlbumTitle = Utils.findRequiredViewAsType(source, R.id.et_album_title, "field 'etAlbumTitle'", ChatEditText.class);
    target.etAlbumContent = Utils.findRequiredViewAsType(source, R.id.et_album_content, "field 'etAlbumContent'", ChatEditText.class);
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etAlbumTitle = null;
    target.etAlbumContent = null;
    target.llBg = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
  }
}
