/*
 * Connects a tab cell's holder to its views: the constructor looks up the tab label and its
 * surrounding layout by id in the given item view and stores them on the holder, and unbind clears
 * them again.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LifeTurnawayFeedDialog$LifeTabAdapter$TabHolder_ViewBinding implements Unbinder {
  private LifeTurnawayFeedDialog.LifeTabAdapter.TabHolder target;

  @UiThread
  public LifeTurnawayFeedDialog$LifeTabAdapter$TabHolder_ViewBinding(
      LifeTurnawayFeedDialog.LifeTabAdapter.TabHolder target, View source) {
    this.target = target;

    target.tvTab = Utils.findRequiredViewAsType(source, R.id.tv_tab, "field 'tvTab'", TextView.class);
    target.rlTabLayout = Utils.findRequiredViewAsType(source, R.id.rl_tab_layout, "field 'rlTabLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LifeTurnawayFeedDialog.LifeTabAdapter.TabHolder target = this.target;
    // A second unbind finds the target already cleared and fails at once instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTab = null;
    target.rlTabLayout = null;
  }
}
