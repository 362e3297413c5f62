/*
 * Looks up each view of the break-relation dialog layout by id and stores it in the matching field
 * of a BreakRelationDialog.ViewHolder, then clears those fields again on unbind. The constructor
 * does all fifteen lookups at once against the given root view. unbind nulls the same fifteen
 * fields and drops its own reference to the holder, so each binding instance can be unbound only
 * once.
 */
package com.talvotro.welove.dialog.event;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class BreakRelationDialog$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; a null value afterwards marks the binding as already
   * cleared.
   */
  private BreakRelationDialog.ViewHolder target;

  @UiThread
  public BreakRelationDialog$ViewHolder_ViewBinding(BreakRelationDialog.ViewHolder target, View source) {
    this.target = target;

    target.tvRelationDialogGoHomeCounter = Utils.findRequiredViewAsType(source, R.id.tv_relation_dialog_go_home_counter, "field 'tvRelationDialogGoHomeCounter'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.tvRelationDialogFarmCounter = Utils.findRequiredViewAsType(source, R.id.tv_relation_dialog_farm_counter, "field 'tvRelationDialogFarmCounter'", TextView.class);
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
    target.tvRelationDialogRecordCounter = Utils.findRequiredViewAsType(source, R.id.tv_relation_dialog_record_counter, "field 'tvRelationDialogRecordCounter'", TextView.class);
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
    target.tvRelationDialogPhotoCounter = Utils.findRequiredViewAsType(source, R.id.tv_relation_dialog_photo_counter, "field 'tvRelationDialogPhotoCounter'", TextView.class);
    target.tvPiece = Utils.findRequiredViewAsType(source, R.id.tv_piece, "field 'tvPiece'", TextView.class);
    target.tvRelationDialogCheckinCounter = Utils.findRequiredViewAsType(source, R.id.tv_relation_dialog_checkin_counter, "field 'tvRelationDialogCheckinCounter'", TextView.class);
    target.tvPieces = Utils.findRequiredViewAsType(source, R.id.tv_pieces, "field 'tvPieces'", TextView.class);
    target.rlRelationTogetherDialog = Utils.findRequiredViewAsType(source, R.id.rl_relation_together_dialog, "field 'rlRelationTogetherDialog'", RelativeLayout.class);
    target.rlRelationTogetherDialogAll = Utils.findRequiredViewAsType(source, R.id.rl_relation_together_dialog_all, "field 'rlRelationTogetherDialogAll'", RelativeLayout.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.rlRelationDialogBackground = Utils.findRequiredViewAsType(source, R.id.rl_relation_dialog_background, "field 'rlRelationDialogBackground'", RelativeLayout.class);
    target.tvBreakBtn = Utils.findRequiredViewAsType(source, R.id.tv_break_btn, "field 'tvBreakBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BreakRelationDialog.ViewHolder target = this.target;
    // A second unbind call finds the reference already null and fails here, instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field means the holder no longer keeps the inflated views reachable once
    // the dialog's views are gone.
    target.tvRelationDialogGoHomeCounter = null;
    target.tvDay = null;
    target.tvRelationDialogFarmCounter = null;
    target.tvTimes = null;
    target.tvRelationDialogRecordCounter = null;
    target.tvRecord = null;
    target.tvRelationDialogPhotoCounter = null;
    target.tvPiece = null;
    target.tvRelationDialogCheckinCounter = null;
    target.tvPieces = null;
    target.rlRelationTogetherDialog = null;
    target.rlRelationTogetherDialogAll = null;
    target.tvClose = null;
    target.rlRelationDialogBackground = null;
    target.tvBreakBtn = null;
  }
}
