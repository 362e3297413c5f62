/*
 * Binds and releases the five views of SelectPeriodBeginDialog's ViewHolder. The constructor looks
 * each view up by id under the given root view, checks its type and assigns it to the holder's
 * field. unbind() clears those fields and forgets the holder, so it can run only once per binding.
 * Two of the ids, tv_date and btn_ok, come from the com.talvotro.qqsweet R class rather than this
 * package's R.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class SelectPeriodBeginDialog$ViewHolder_ViewBinding implements Unbinder {
  private SelectPeriodBeginDialog.ViewHolder target;

  /**
   * Each lookup uses ButterKnife's required-view helper, which fails with the quoted field
   * description if the id is absent under source or the view has another type. So the layout
   * passed in must contain all five views.
   */
  public SelectPeriodBeginDialog$ViewHolder_ViewBinding(SelectPeriodBeginDialog.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTextBeginOrEnd = Utils.findRequiredViewAsType(source, R.id.tv_text_begin_or_end, "field 'tvTextBeginOrEnd'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_date, "field 'tvDate'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.btn_ok, "field 'btnOk'", TextView.class);
    target.rlDialogBg = Utils.findRequiredViewAsType(source, R.id.rl_dialog_bg, "field 'rlDialogBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SelectPeriodBeginDialog.ViewHolder target = this.target;
    // A second unbind() hits the null target and throws, because the first call already set it to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTextBeginOrEnd = null;
    target.tvDate = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.rlDialogBg = null;
  }
}
