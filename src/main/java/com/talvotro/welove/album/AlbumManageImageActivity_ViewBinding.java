/*
 * Binds the fifteen annotated views of AlbumManageImageActivity: the toolbar and its back and
 * title views, the image list, the download, move and delete rows with their icons and labels, and
 * the hide icon. The constructor resolves each field from the activity's view tree by id. unbind
 * clears them once and throws if called again.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class AlbumManageImageActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so it also records whether the bindings are
   * still live.
   */
  private AlbumManageImageActivity target;

  public AlbumManageImageActivity_ViewBinding(AlbumManageImageActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws here, naming the
    // quoted field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'imageRecyclerView'", WeloveXRecyclerView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.rlDownload = Utils.findRequiredViewAsType(source, R.id.rl_download, "field 'rlDownload'", RelativeLayout.class);
    target.ivMove = Utils.findRequiredViewAsType(source, R.id.iv_move, "field 'ivMove'", ImageView.class);
    target.tvMove = Utils.findRequiredViewAsType(source, R.id.tv_move, "field 'tvMove'", TextView.class);
    target.rlMove = Utils.findRequiredViewAsType(source, R.id.rl_move, "field 'rlMove'", RelativeLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    // This id comes from another package's R class instead of this app's, so the layout must use
    // that resource id for the delete label.
    target.tvDelete = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_delete, "field 'tvDelete'", TextView.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
    target.ivHide = Utils.findRequiredViewAsType(source, R.id.iv_hide, "field 'ivHide'", ImageView.class);
    // The back icon and title ids come from that same other package's R class.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    // The back row's id comes from yet another package's R class, so the layout must include that
    // resource for this lookup to succeed.
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumManageImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.toolbar = null;
    target.imageRecyclerView = null;
    target.ivDownload = null;
    target.tvDownload = null;
    target.rlDownload = null;
    target.ivMove = null;
    target.tvMove = null;
    target.rlMove = null;
    target.ivDelete = null;
    target.tvDelete = null;
    target.rlDelete = null;
    target.ivHide = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
