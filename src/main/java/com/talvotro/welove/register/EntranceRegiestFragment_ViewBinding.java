/*
 * Wires the views of an EntranceRegiestFragment layout into the fragment's fields and clears them
 * again. The constructor looks up each view by id in the given root and stores it on the target.
 * unbind releases the target and nulls the same eight fields, and it can succeed only once per
 * binding.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class EntranceRegiestFragment_ViewBinding implements Unbinder {
  private EntranceRegiestFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws an exception naming the field if the id
   * is absent from source or the view is not of the requested class.
   */
  public EntranceRegiestFragment_ViewBinding(EntranceRegiestFragment target, View source) {
    this.target = target;

    target.ivWelcome = Utils.findRequiredViewAsType(source, R.id.iv_welcome, "field 'ivWelcome'", ImageView.class);
    target.ivHaveWeloveId = Utils.findRequiredViewAsType(source, R.id.iv_have_welove_id, "field 'ivHaveWeloveId'", ImageView.class);
    target.rlQq = Utils.findRequiredViewAsType(source, R.id.rl_qq, "field 'rlQq'", RelativeLayout.class);
    target.cvQqLogin = Utils.findRequiredViewAsType(source, R.id.cv_qq_login, "field 'cvQqLogin'", CardView.class);
    target.ivWechatLogin = Utils.findRequiredViewAsType(source, R.id.iv_wechat_login, "field 'ivWechatLogin'", ImageView.class);
    target.rlWechat = Utils.findRequiredViewAsType(source, R.id.rl_wechat, "field 'rlWechat'", RelativeLayout.class);
    target.cvWechatLogin = Utils.findRequiredViewAsType(source, R.id.cv_wechat_login, "field 'cvWechatLogin'", CardView.class);
    target.rlLoginIcon = Utils.findRequiredViewAsType(source, R.id.rl_login_icon, "field 'rlLoginIcon'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EntranceRegiestFragment target = this.target;
    // A second call finds target already null and throws, so each binding is cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWelcome = null;
    target.ivHaveWeloveId = null;
    target.rlQq = null;
    target.cvQqLogin = null;
    target.ivWechatLogin = null;
    target.rlWechat = null;
    target.cvWechatLogin = null;
    target.rlLoginIcon = null;
  }
}
