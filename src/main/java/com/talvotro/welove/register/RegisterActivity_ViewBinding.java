/*
 * Binds the register screen's views into a RegisterActivity's fields and clears them again. The
 * constructor looks up each view by id under the given root and casts it to the field's type.
 * unbind sets those same fields back to null. A binding may be unbound only once, and afterwards
 * every view field it filled is null.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Every lookup is required: ButterKnife throws an IllegalStateException, naming the field from
   * the quoted description, when an id is missing under source. The layout must therefore hold all
   * eighteen views with matching types.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", EditText.class);
    target.rlNickName = Utils.findRequiredViewAsType(source, R.id.rl_nick_name, "field 'rlNickName'", RelativeLayout.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvGenderMale = Utils.findRequiredViewAsType(source, R.id.tv_gender_male, "field 'tvGenderMale'", TextView.class);
    target.tvGenderFemale = Utils.findRequiredViewAsType(source, R.id.tv_gender_female, "field 'tvGenderFemale'", TextView.class);
    target.rlSex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
    target.ivRegisterOk = Utils.findRequiredViewAsType(source, R.id.iv_register_ok, "field 'ivRegisterOk'", ImageView.class);
    target.errMessageIcon = Utils.findRequiredViewAsType(source, R.id.err_message_icon, "field 'errMessageIcon'", ImageView.class);
    target.errMsg = Utils.findRequiredViewAsType(source, R.id.errMsg, "field 'errMsg'", TextView.class);
    target.errMessageLayout = Utils.findRequiredViewAsType(source, R.id.err_message_layout, "field 'errMessageLayout'", RelativeLayout.class);
    target.regContainerView = Utils.findRequiredViewAsType(source, R.id.reg_container_view, "field 'regContainerView'", RelativeLayout.class);
    target.ivNickNameCancle = Utils.findRequiredViewAsType(source, R.id.iv_nick_name_cancle, "field 'ivNickNameCancle'", ImageView.class);
    // These last three ids come from R classes in other packages rather than this app's R, so the
    // inflated layout must contain views under those ids.
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared before any view is touched, so a
    // second call finds null and throws instead of clearing twice.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivCamera = null;
    target.tvNickName = null;
    target.nickname = null;
    target.rlNickName = null;
    target.tvSex = null;
    target.tvGenderMale = null;
    target.tvGenderFemale = null;
    target.rlSex = null;
    target.ivRegisterOk = null;
    target.errMessageIcon = null;
    target.errMsg = null;
    target.errMessageLayout = null;
    target.regContainerView = null;
    target.ivNickNameCancle = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
  }
}
