/*
 * Attaches the admin menu's views to the dialog fragment: the constructor finds the action list,
 * the card and the cancel label by id in the inflated view and assigns them, and unbind, reached
 * from onDestroyView through the stored Unbinder, clears them.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class NewLifeFeedAdminDialog_ViewBinding implements Unbinder {
  private NewLifeFeedAdminDialog target;

  @UiThread
  public NewLifeFeedAdminDialog_ViewBinding(NewLifeFeedAdminDialog target, View source) {
    this.target = target;

    target.rvAdmin = Utils.findRequiredViewAsType(source, R.id.rv_admin, "field 'rvAdmin'", RecyclerView.class);
    target.cvChoose = Utils.findRequiredViewAsType(source, R.id.cv_choose, "field 'cvChoose'", CardView.class);
    target.tvCancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifeFeedAdminDialog target = this.target;
    // Only the first unbind succeeds; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAdmin = null;
    target.cvChoose = null;
    target.tvCancle = null;
  }
}
