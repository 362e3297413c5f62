/*
 * Looks up each bound view of VisitorAuthActivity by id in the given source view and assigns it to
 * the matching field: the toolbar views plus an icon and a row for each of the three access
 * levels. The constructor does every lookup, and unbind nulls the same fields once. The back row
 * resolves through the com.zhihu.matisse R class, the toolbar and level views through
 * com.talvotro.welove.R, and the rest through the imported R.
 */
package com.talvotro.welove.visitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class VisitorAuthActivity_ViewBinding implements Unbinder {
  private VisitorAuthActivity target;

  public VisitorAuthActivity_ViewBinding(VisitorAuthActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view is not of the stated type. The quoted
    // field text names the field in that failure message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.visitorAuthAllIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_auth_all_icon, "field 'visitorAuthAllIcon'", ImageView.class);
    target.visitorAuthAllLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_auth_all_layout, "field 'visitorAuthAllLayout'", RelativeLayout.class);
    target.visitorAuthFriendIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_auth_friend_icon, "field 'visitorAuthFriendIcon'", ImageView.class);
    target.visitorAuthFriendLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_auth_friend_layout, "field 'visitorAuthFriendLayout'", RelativeLayout.class);
    target.visitorAuthBothIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_auth_both_icon, "field 'visitorAuthBothIcon'", ImageView.class);
    target.visitorAuthBothLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_auth_both_layout, "field 'visitorAuthBothLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VisitorAuthActivity target = this.target;
    // Calling unbind twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to views of a layout that is gone.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.visitorAuthAllIcon = null;
    target.visitorAuthAllLayout = null;
    target.visitorAuthFriendIcon = null;
    target.visitorAuthFriendLayout = null;
    target.visitorAuthBothIcon = null;
    target.visitorAuthBothLayout = null;
  }
}
