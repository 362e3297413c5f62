/*
 * Connects TimelineAlbumGuideActivity's three view fields to views found by id in source, and
 * routes clicks on each view to its onViewClicked method. It keeps its own reference to each view
 * so unbind can later remove the listeners. unbind clears the activity's fields and its own, and
 * it can succeed only once.
 */
package com.talvotro.welove.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class TimelineAlbumGuideActivity_ViewBinding implements Unbinder {
  private TimelineAlbumGuideActivity target;

  private View guideDialogView;

  private View bottomCloseView;

  private View guideLayoutView;

  public TimelineAlbumGuideActivity_ViewBinding(TimelineAlbumGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in source; the description string names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_album_guide_dialog, "field 'ivAlbumGuideDialog' and method 'onViewClicked'");
    target.ivAlbumGuideDialog = Utils.castView(view, R.id.iv_album_guide_dialog, "field 'ivAlbumGuideDialog'", ImageView.class);
    guideDialogView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards the view to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_album_guide_dialog_bottom_close, "field 'ivAlbumGuideDialogBottomClose' and method 'onViewClicked'");
    target.ivAlbumGuideDialogBottomClose = Utils.castView(view, R.id.iv_album_guide_dialog_bottom_close, "field 'ivAlbumGuideDialogBottomClose'", ImageView.class);
    bottomCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_album_guide, "field 'rlAlbumGuide' and method 'onViewClicked'");
    target.rlAlbumGuide = Utils.castView(view, R.id.rl_album_guide, "field 'rlAlbumGuide'", RelativeLayout.class);
    guideLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TimelineAlbumGuideActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call fails at the check above.
    this.target = null;

    target.ivAlbumGuideDialog = null;
    target.ivAlbumGuideDialogBottomClose = null;
    target.rlAlbumGuide = null;

    // Detaching each listener removes the view's reference to the listener that calls back into
    // the activity.
    guideDialogView.setOnClickListener(null);
    guideDialogView = null;
    bottomCloseView.setOnClickListener(null);
    bottomCloseView = null;
    guideLayoutView.setOnClickListener(null);
    guideLayoutView = null;
  }
}
