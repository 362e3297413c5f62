/*
 * Connects the move dialog's view holder to its layout: the constructor finds the title, the tab
 * list, the cancel and OK buttons and the background by id in the inflated dialog view and assigns
 * them to the holder, and unbind releases them so the holder keeps no views.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LifeTurnawayFeedDialog$ViewHolder_ViewBinding implements Unbinder {
  private LifeTurnawayFeedDialog.ViewHolder target;

  @UiThread
  public LifeTurnawayFeedDialog$ViewHolder_ViewBinding(LifeTurnawayFeedDialog.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these ids, or holds a view of another
    // type there, makes construction fail at once.
    target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
    target.rvLifeTabs = Utils.findRequiredViewAsType(source, R.id.rv_life_tabs, "field 'rvLifeTabs'", RecyclerView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.rlDialogBg = Utils.findRequiredViewAsType(source, R.id.rl_dialog_bg, "field 'rlDialogBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LifeTurnawayFeedDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogTitle = null;
    target.rvLifeTabs = null;
    target.tvCancel = null;
    target.tvOk = null;
    target.rlDialogBg = null;
  }
}
