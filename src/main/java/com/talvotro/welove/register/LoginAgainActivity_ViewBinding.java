/*
 * Fills LoginAgainActivity's view fields from a given view tree and later clears them. Each lookup
 * uses findRequiredViewAsType, which throws on a missing or wrongly typed view, so a constructor
 * that returns leaves all nine fields set. unbind nulls them and may be called only once.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoginAgainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a non-null value marks the bindings as live.
   */
  private LoginAgainActivity target;

  public LoginAgainActivity_ViewBinding(LoginAgainActivity target, View source) {
    this.target = target;

    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.edInputPhonePassword = Utils.findRequiredViewAsType(source, R.id.ed_input_phone_password, "field 'edInputPhonePassword'", EditText.class);
    target.rlPhonePhonePassword = Utils.findRequiredViewAsType(source, R.id.rl_phone_phone_password, "field 'rlPhonePhonePassword'", RelativeLayout.class);
    target.ivTextImage = Utils.findRequiredViewAsType(source, R.id.iv_text_image, "field 'ivTextImage'", ImageView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    target.rlLogin = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'rlLogin'", RelativeLayout.class);
    target.rlClose = Utils.findRequiredViewAsType(source, R.id.rl_close, "field 'rlClose'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LoginAgainActivity target = this.target;
    // Reading and clearing target before nulling the fields makes a repeated call fail fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivHead = null;
    target.tvId = null;
    target.edInputPhonePassword = null;
    target.rlPhonePhonePassword = null;
    target.ivTextImage = null;
    target.tvFrom = null;
    target.rlLogin = null;
    target.rlClose = null;
  }
}
