/*
 * Binds the views of a MainAlbumEditFragment layout into the fragment's fields and routes clicks
 * on five of them to its onViewClicked method. The constructor looks up each view by id under the
 * given source view, failing if one is missing or of the wrong type, and keeps its own references
 * to the clickable ones. unbind nulls the fragment's fields and detaches those listeners, and may
 * run only once per binding.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.base.CompatRecyclerView;

public class MainAlbumEditFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks the bindings as already cleared.
   */
  private MainAlbumEditFragment target;

  /**
   * Clickable views are held here so unbind can remove their listeners after the fragment's own
   * fields are nulled.
   */
  private View leftArrowView;
  private View albumChangeView;
  private View okView;
  private View fullScreenPreviewView;
  private View fullDownloadView;

  /**
   * Lookups run in order, so the first missing id stops binding with an exception whose message
   * carries the matching description string.
   */
  public MainAlbumEditFragment_ViewBinding(final MainAlbumEditFragment target, View source) {
    this.target = target;

    View view;
    target.ivAlbumEditPreview = Utils.findRequiredViewAsType(source, R.id.iv_album_edit_preview, "field 'ivAlbumEditPreview'", PhotoView.class);
    target.rvPhotoList = Utils.findRequiredViewAsType(source, R.id.rv_photo_list, "field 'rvPhotoList'", CompatRecyclerView.class);
    // The description names both the field and the method, so a failure here shows which binding
    // needs the view.
    view = Utils.findRequiredView(source, R.id.iv_tool_bar_left_arrow, "field 'ivToolBarLeftArrow' and method 'onViewClicked'");
    target.ivToolBarLeftArrow = Utils.castView(view, R.id.iv_tool_bar_left_arrow, "field 'ivToolBarLeftArrow'", ImageView.class);
    leftArrowView = view;
    // ButterKnife's debouncing listener drops a click that follows too closely on an earlier one,
    // so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners call the same method with the clicked view, so onViewClicked must
        // tell them apart by the view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tool_bar_album_change, "field 'llToolBarAlbumChange' and method 'onViewClicked'");
    target.llToolBarAlbumChange = Utils.castView(view, R.id.ll_tool_bar_album_change, "field 'llToolBarAlbumChange'", LinearLayout.class);
    albumChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This id comes from the com.talvotro.qqsweet R class, not this package's R, so the toolbar
    // layout supplying it must carry that id or binding fails here.
    view = Utils.findRequiredView(source, com.talvotro.qqsweet.R.id.tv_toolbar_ok, "field 'tvToolbarOk' and method 'onViewClicked'");
    target.tvToolbarOk = Utils.castView(view, com.talvotro.qqsweet.R.id.tv_toolbar_ok, "field 'tvToolbarOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCurrentDir = Utils.findRequiredViewAsType(source, R.id.tv_current_dir, "field 'tvCurrentDir'", TextView.class);
    target.rlToolBarAlbum = Utils.findRequiredViewAsType(source, R.id.rl_tool_bar_album, "field 'rlToolBarAlbum'", RelativeLayout.class);
    // The field name does not match the id here: rlAlbumHeader is bound to layout_photo_preview.
    target.rlAlbumHeader = Utils.findRequiredViewAsType(source, R.id.layout_photo_preview, "field 'rlAlbumHeader'", RelativeLayout.class);
    // mask and bottomHolder are kept as plain View, so no cast can fail for them.
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.rlAlbumEditPreview = Utils.findRequiredViewAsType(source, R.id.rl_album_edit_preview, "field 'rlAlbumEditPreview'", RelativeLayout.class);
    target.bottomHolder = Utils.findRequiredView(source, R.id.bottom_holder, "field 'bottomHolder'");
    view = Utils.findRequiredView(source, R.id.iv_full_screen_preview, "field 'ivFullScreenPreview' and method 'onViewClicked'");
    target.ivFullScreenPreview = Utils.castView(view, R.id.iv_full_screen_preview, "field 'ivFullScreenPreview'", ImageView.class);
    fullScreenPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_full_download, "field 'ivFullDownload' and method 'onViewClicked'");
    target.ivFullDownload = Utils.castView(view, R.id.iv_full_download, "field 'ivFullDownload'", ImageView.class);
    fullDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainAlbumEditFragment target = this.target;
    // A second call throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference is cleared first, so the check above catches any later call.
    this.target = null;

    target.ivAlbumEditPreview = null;
    target.rvPhotoList = null;
    target.ivToolBarLeftArrow = null;
    target.llToolBarAlbumChange = null;
    target.tvToolbarOk = null;
    target.tvCurrentDir = null;
    target.rlToolBarAlbum = null;
    target.rlAlbumHeader = null;
    target.mask = null;
    target.rlAlbumEditPreview = null;
    target.bottomHolder = null;
    target.ivFullScreenPreview = null;
    target.ivFullDownload = null;

    // These views are reached through the binding's own references, because the fragment's fields
    // were nulled just above.
    leftArrowView.setOnClickListener(null);
    leftArrowView = null;
    albumChangeView.setOnClickListener(null);
    albumChangeView = null;
    okView.setOnClickListener(null);
    okView = null;
    fullScreenPreviewView.setOnClickListener(null);
    fullScreenPreviewView = null;
    fullDownloadView.setOnClickListener(null);
    fullDownloadView = null;
  }
}
