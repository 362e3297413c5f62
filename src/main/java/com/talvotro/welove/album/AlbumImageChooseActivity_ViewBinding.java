/*
 * Connects AlbumImageChooseActivity's view fields to the views under a given root view, and later
 * releases them. The constructor looks up each id as a required view of the stated type, and
 * unbind clears the fields. Each binding can be unbound only once.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class AlbumImageChooseActivity_ViewBinding implements Unbinder {
  private AlbumImageChooseActivity target;

  public AlbumImageChooseActivity_ViewBinding(AlbumImageChooseActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a missing or mismatched view reports which
    // field failed.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageRecyclerView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.image_recycler_view, "field 'imageRecyclerView'", WeloveXRecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumImageChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call hits the exception above.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.imageRecyclerView = null;
  }
}
