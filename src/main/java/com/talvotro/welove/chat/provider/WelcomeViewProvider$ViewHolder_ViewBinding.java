/*
 * Binds and unbinds the four views of the WelcomeViewProvider holder. The constructor finds each
 * required view in source by id and type and assigns it to the holder; unbind clears those fields
 * and the target reference.
 */
package com.talvotro.welove.chat.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class WelcomeViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private WelcomeViewProvider.ViewHolder target;

  public WelcomeViewProvider$ViewHolder_ViewBinding(WelcomeViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // Each quoted field description names the field in the error raised when its view is missing
    // or has another type.
    target.leftAvatar = Utils.findRequiredViewAsType(source, R.id.left_avatar, "field 'leftAvatar'", ImageView.class);
    target.rightAvatar = Utils.findRequiredViewAsType(source, R.id.right_avatar, "field 'rightAvatar'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.welcome_title, "field 'title'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.welcome_details, "field 'details'", TextView.class);
  }

  @Override
  public void unbind() {
    WelcomeViewProvider.ViewHolder target = this.target;
    // Because target is nulled first, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftAvatar = null;
    target.rightAvatar = null;
    target.title = null;
    target.details = null;
  }
}
