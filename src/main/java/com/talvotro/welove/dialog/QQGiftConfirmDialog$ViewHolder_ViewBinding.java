/*
 * Fills the gift image and OK icon fields of a QQGiftConfirmDialog.ViewHolder from the dialog
 * content view, throwing if either id is missing or not an ImageView. unbind() nulls both and
 * throws if the binding was already cleared.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class QQGiftConfirmDialog$ViewHolder_ViewBinding implements Unbinder {
  private QQGiftConfirmDialog.ViewHolder target;

  public QQGiftConfirmDialog$ViewHolder_ViewBinding(QQGiftConfirmDialog.ViewHolder target,
      View source) {
    this.target = target;

    target.ivGiftImg = Utils.findRequiredViewAsType(source, R.id.iv_gift_img, "field 'ivGiftImg'", ImageView.class);
    target.ivOk = Utils.findRequiredViewAsType(source, R.id.iv_ok, "field 'ivOk'", ImageView.class);
  }

  @Override
  public void unbind() {
    QQGiftConfirmDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGiftImg = null;
    target.ivOk = null;
  }
}
