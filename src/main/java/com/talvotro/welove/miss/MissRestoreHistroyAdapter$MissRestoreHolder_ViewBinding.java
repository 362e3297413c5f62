/*
 * Binds the ten view fields of MissRestoreHistroyAdapter.MissRestoreHolder. The holder's
 * constructor calls ButterKnife.bind, so this runs once for each holder that onCreateViewHolder
 * creates, whichever of the four item layouts it inflated.
 */
package com.talvotro.welove.miss;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class MissRestoreHistroyAdapter$MissRestoreHolder_ViewBinding implements Unbinder {
  private MissRestoreHistroyAdapter.MissRestoreHolder target;

  public MissRestoreHistroyAdapter$MissRestoreHolder_ViewBinding(
      MissRestoreHistroyAdapter.MissRestoreHolder target, View source) {
    this.target = target;

    // The up, bottom, center and alone layouts must each contain every one of these ids, since
    // each holder binds them all and an absent id throws.
    target.tvXMonth = Utils.findRequiredViewAsType(source, R.id.tv_x_month, "field 'tvXMonth'", TextView.class);
    target.tvXDay = Utils.findRequiredViewAsType(source, R.id.tv_x_day, "field 'tvXDay'", TextView.class);
    target.llDateHappen = Utils.findRequiredViewAsType(source, R.id.ll_date_happen, "field 'llDateHappen'", LinearLayout.class);
    // viewLine, viewDecoration and viewFirst are declared as plain View, so they are looked up
    // without a type check.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvWhoRestore = Utils.findRequiredViewAsType(source, R.id.tv_who_restore, "field 'tvWhoRestore'", TextView.class);
    target.tvHowRestore = Utils.findRequiredViewAsType(source, R.id.tv_how_restore, "field 'tvHowRestore'", TextView.class);
    target.tvRestoreDetail = Utils.findRequiredViewAsType(source, R.id.tv_restore_detail, "field 'tvRestoreDetail'", TextView.class);
    target.viewDecoration = Utils.findRequiredView(source, R.id.view_decoration, "field 'viewDecoration'");
    target.rlRestoreDetail = Utils.findRequiredViewAsType(source, R.id.rl_restore_detail, "field 'rlRestoreDetail'", RelativeLayout.class);
    // viewFirst is toggled for every position in onBindViewHolder, so it must be present even in
    // layouts that are only used for later rows.
    target.viewFirst = Utils.findRequiredView(source, R.id.view_first, "field 'viewFirst'");
  }

  @Override
  public void unbind() {
    MissRestoreHistroyAdapter.MissRestoreHolder target = this.target;
    // Clearing target first makes a repeated unbind throw rather than run the nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvXMonth = null;
    target.tvXDay = null;
    target.llDateHappen = null;
    target.viewLine = null;
    target.tvWhoRestore = null;
    target.tvHowRestore = null;
    target.tvRestoreDetail = null;
    target.viewDecoration = null;
    target.rlRestoreDetail = null;
    target.viewFirst = null;
  }
}
