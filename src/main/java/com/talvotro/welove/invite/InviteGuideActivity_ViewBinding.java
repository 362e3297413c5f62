/*
 * Assigns InviteGuideActivity's single button field from the layout and clears it again. It throws
 * if the id is missing or if unbind() is called twice.
 */
package com.talvotro.welove.invite;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class InviteGuideActivity_ViewBinding implements Unbinder {
  private InviteGuideActivity target;

  public InviteGuideActivity_ViewBinding(InviteGuideActivity target, View source) {
    this.target = target;

    target.tvIKnow = Utils.findRequiredViewAsType(source, R.id.tv_i_know, "field 'tvIKnow'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteGuideActivity target = this.target;
    // A null target means unbind() has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIKnow = null;
  }
}
