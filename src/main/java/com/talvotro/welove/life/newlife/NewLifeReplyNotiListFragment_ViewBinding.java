/*
 * Connects the reply list fragment's recycler view field to the view with that id in the inflated
 * layout, and clears the field on unbind. The constructor throws if the view is missing or has the
 * wrong type.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeReplyNotiListFragment_ViewBinding implements Unbinder {
  private NewLifeReplyNotiListFragment target;

  public NewLifeReplyNotiListFragment_ViewBinding(NewLifeReplyNotiListFragment target, View source) {
    this.target = target;

    target.rvReplyNotiList = Utils.findRequiredViewAsType(source, R.id.rv_reply_noti_list, "field 'rvReplyNotiList'", WeloveXRecyclerView.class);
  }

  @Override
  public void unbind() {
    NewLifeReplyNotiListFragment target = this.target;
    // A second unbind call throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvReplyNotiList = null;
  }
}
