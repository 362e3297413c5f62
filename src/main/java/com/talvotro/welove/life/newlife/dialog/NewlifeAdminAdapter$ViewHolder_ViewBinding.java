/*
 * Attaches a menu row's label and its top divider to the row holder, looking both up by id in the
 * row view, and clears them again in unbind.
 */
package com.talvotro.welove.life.newlife.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class NewlifeAdminAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NewlifeAdminAdapter.ViewHolder target;

  @UiThread
  public NewlifeAdminAdapter$ViewHolder_ViewBinding(NewlifeAdminAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvItemContext = Utils.findRequiredViewAsType(source, R.id.tv_item_context, "field 'tvItemContext'", TextView.class);
    // The divider is fetched as a plain View, as only its visibility is changed.
    target.viewUpLine = Utils.findRequiredView(source, R.id.view_up_line, "field 'viewUpLine'");
  }

  @Override
  public void unbind() {
    NewlifeAdminAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemContext = null;
    target.viewUpLine = null;
  }
}
