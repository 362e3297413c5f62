/*
 * Looks up the four views of WeloveAdActivity by ID in its constructor and assigns them to the
 * activity's fields, then sets those fields back to null on unbind.
 */
package com.talvotro.welove.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class WeloveAdActivity_ViewBinding implements Unbinder {
  private WeloveAdActivity target;

  public WeloveAdActivity_ViewBinding(WeloveAdActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is not found or the view has another type; the quoted field
    // name is used in that error message.
    target.adShowImage = Utils.findRequiredViewAsType(source, R.id.ad_show_image, "field 'adShowImage'", ImageView.class);
    target.adShowCloseImg = Utils.findRequiredViewAsType(source, R.id.ad_show_close_img, "field 'adShowCloseImg'", ImageView.class);
    target.adShowCloseLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_close_layout, "field 'adShowCloseLayout'", RelativeLayout.class);
    target.adShowLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_layout, "field 'adShowLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WeloveAdActivity target = this.target;
    // unbind works only once: the first call clears target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adShowImage = null;
    target.adShowCloseImg = null;
    target.adShowCloseLayout = null;
    target.adShowLayout = null;
  }
}
