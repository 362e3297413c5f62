/*
 * Binds the eight views of one sortable anniversary row, namely the icon, title, year, month and
 * day text, the date container, the drag handle and the right-hand container, into an
 * AnniversaryViewHolder's fields when constructed. unbind nulls those fields once, and a second
 * unbind throws.
 */
package com.talvotro.welove.anni;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class SortRecyclerAdapter$AnniversaryViewHolder_ViewBinding implements Unbinder {
  private SortRecyclerAdapter.AnniversaryViewHolder target;

  /**
   * Called through ButterKnife.bind from the holder's constructor, so the holder's fields are
   * filled before the adapter's onBindViewHolder reads them.
   */
  public SortRecyclerAdapter$AnniversaryViewHolder_ViewBinding(
      SortRecyclerAdapter.AnniversaryViewHolder target, View source) {
    this.target = target;

    // Every lookup throws if the row layout lacks the id or the view has another type. The row
    // layout must therefore define all eight ids.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.llDate = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'llDate'", LinearLayout.class);
    target.handle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'handle'", ImageView.class);
    target.rlRightViews = Utils.findRequiredViewAsType(source, R.id.rl_right_views, "field 'rlRightViews'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Setting target to null before clearing the fields is what makes a repeated unbind throw
    // "Bindings already cleared."
    SortRecyclerAdapter.AnniversaryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.tvYear = null;
    target.tvMonth = null;
    target.tvDay = null;
    target.llDate = null;
    target.handle = null;
    target.rlRightViews = null;
  }
}
