/*
 * Fills the @BindView fields of MissRestoreHistoryActivity from the view tree and clears them on
 * unbind. ButterKnife.bind finds this class by the activity's name plus _ViewBinding, so the class
 * name and constructor signature must keep that shape.
 */
package com.talvotro.welove.miss;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class MissRestoreHistoryActivity_ViewBinding implements Unbinder {
  private MissRestoreHistoryActivity target;

  public MissRestoreHistoryActivity_ViewBinding(MissRestoreHistoryActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view is not of the given
    // class, so the layout must contain all six ids.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvReloadHistory = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rv_reload_history, "field 'rvReloadHistory'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MissRestoreHistoryActivity target = this.target;
    // A second unbind throws here; target is cleared before the fields so the binding no longer
    // holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.rvReloadHistory = null;
    target.rlContent = null;
  }
}
