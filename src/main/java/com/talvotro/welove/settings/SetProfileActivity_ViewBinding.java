/*
 * Connects SetProfileActivity's annotated view fields to views in the inflated layout and clears
 * them again. ButterKnife.bind in the activity builds this binder, whose constructor looks up each
 * view by id and type and assigns it to the matching field. unbind nulls the same fields and may
 * be called only once.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class SetProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  private SetProfileActivity target;

  public SetProfileActivity_ViewBinding(SetProfileActivity target, View source) {
    this.target = target;

    // A required lookup fails with the quoted field name if the id is missing or the view has
    // another type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // rlBack's id comes from Matisse's R class, as in the activity's annotation.
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Unqualified ids here resolve to the imported qqsweet R, so the activity's own ids are
    // written with the full welove R class.
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editHead = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_head, "field 'editHead'", ImageView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.avatar_layout, "field 'avatarLayout'", RelativeLayout.class);
    target.editNickname = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_nickname, "field 'editNickname'", TextView.class);
    target.nicknameLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.nickname_layout, "field 'nicknameLayout'", RelativeLayout.class);
    target.editGender = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_gender, "field 'editGender'", TextView.class);
    target.genderLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.gender_layout, "field 'genderLayout'", RelativeLayout.class);
    target.rlIdManage = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_id_manage, "field 'rlIdManage'", RelativeLayout.class);
    target.tvWeloveId = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_welove_id, "field 'tvWeloveId'", TextView.class);
    target.rlWeloveidLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_weloveid_layout, "field 'rlWeloveidLayout'", RelativeLayout.class);
    target.breakRelationLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.break_relation_layout, "field 'breakRelationLayout'", RelativeLayout.class);
    target.setProfileContainer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.set_profile_container, "field 'setProfileContainer'", LinearLayout.class);
    target.breakCancelLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.break_cancel_layout, "field 'breakCancelLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SetProfileActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, then each field, so the activity no longer holds the
    // views.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.editHead = null;
    target.avatarLayout = null;
    target.editNickname = null;
    target.nicknameLayout = null;
    target.editGender = null;
    target.genderLayout = null;
    target.rlIdManage = null;
    target.tvWeloveId = null;
    target.rlWeloveidLayout = null;
    target.breakRelationLayout = null;
    target.setProfileContainer = null;
    target.breakCancelLayout = null;
  }
}
