/*
 * Fills the notification text, OK button and background fields of a
 * PeriodNotificationDialog.ViewHolder from the dialog's content view, and nulls them in unbind(),
 * which throws if called twice. The OK button's id is taken from the com.talvotro.qqsweet R class
 * rather than this package's R, so the inflated layout must carry that id.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class PeriodNotificationDialog$ViewHolder_ViewBinding implements Unbinder {
  private PeriodNotificationDialog.ViewHolder target;

  public PeriodNotificationDialog$ViewHolder_ViewBinding(PeriodNotificationDialog.ViewHolder target,
      View source) {
    this.target = target;

    target.tvNotificationContent = Utils.findRequiredViewAsType(source, R.id.tv_notification_content, "field 'tvNotificationContent'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.btn_ok, "field 'btnOk'", TextView.class);
    target.rlDialogBg = Utils.findRequiredViewAsType(source, R.id.rl_dialog_bg, "field 'rlDialogBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PeriodNotificationDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotificationContent = null;
    target.btnOk = null;
    target.rlDialogBg = null;
  }
}
