/*
 * Binds the views of one feed row to the fields of NewLifeUserCenterAdapter.NewLifeItemHolder, and
 * clears those fields again on request. The constructor resolves each id inside the row view and
 * casts it to the field's type. unbind drops the holder reference first and then nulls every
 * field, so it can run only once per binding.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.image.MultiImageViewForLife;
import com.talvotro.welove.views.text.WeloveTextView;

public class NewLifeUserCenterAdapter$NewLifeItemHolder_ViewBinding implements Unbinder {
  private NewLifeUserCenterAdapter.NewLifeItemHolder target;

  /**
   * source is the row's root view, and every id is looked up beneath it.
   * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type, and the quoted
   * field name appears in that message, so a layout change that drops or retypes any of these ids
   * fails here when the holder is built.
   */
  public NewLifeUserCenterAdapter$NewLifeItemHolder_ViewBinding(NewLifeUserCenterAdapter.NewLifeItemHolder target,
      View source) {
    this.target = target;

    // Eighteen lookups follow, one per annotated field in the holder, and each must use the same
    // id as the holder's @BindView on that field.
    target.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'ivHot'", ImageView.class);
    target.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
    target.ivEssence = Utils.findRequiredViewAsType(source, R.id.iv_essence, "field 'ivEssence'", ImageView.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    target.ivBeingAudited = Utils.findRequiredViewAsType(source, R.id.iv_being_audited, "field 'ivBeingAudited'", ImageView.class);
    target.ivAuditFail = Utils.findRequiredViewAsType(source, R.id.iv_audit_fail, "field 'ivAuditFail'", ImageView.class);
    target.tvLifeItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_life_item_title, "field 'tvLifeItemTitle'", WeloveTextView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.tvLifeItemContext = Utils.findRequiredViewAsType(source, R.id.tv_life_item_context, "field 'tvLifeItemContext'", WeloveTextView.class);
    target.multiLifeImageview = Utils.findRequiredViewAsType(source, R.id.multi_life_imageview, "field 'multiLifeImageview'", MultiImageViewForLife.class);
    target.ivLifeSinglePhoto = Utils.findRequiredViewAsType(source, R.id.iv_life_single_photo, "field 'ivLifeSinglePhoto'", GifImageView.class);
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
    target.ivLifeItemHead = Utils.findRequiredViewAsType(source, R.id.iv_life_item_head, "field 'ivLifeItemHead'", ImageView.class);
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'ivUserSex'", ImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", WeloveTextView.class);
    target.tvLifeCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_life_comment_count, "field 'tvLifeCommentCount'", TextView.class);
    target.tvLifeTime = Utils.findRequiredViewAsType(source, R.id.tv_life_time, "field 'tvLifeTime'", TextView.class);
    target.rlItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_layout, "field 'rlItemLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeUserCenterAdapter.NewLifeItemHolder target = this.target;
    // Clearing the reference before the fields means a second unbind call reaches this check and
    // throws instead of running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eighteen fields bound in the constructor; the list must be kept in step with
    // it when a field is added or removed.
    target.ivHot = null;
    target.ivNew = null;
    target.ivEssence = null;
    target.ivRecommend = null;
    target.ivBeingAudited = null;
    target.ivAuditFail = null;
    target.tvLifeItemTitle = null;
    target.llName = null;
    target.tvLifeItemContext = null;
    target.multiLifeImageview = null;
    target.ivLifeSinglePhoto = null;
    target.rlImage = null;
    target.ivLifeItemHead = null;
    target.ivUserSex = null;
    target.tvAuthorName = null;
    target.tvLifeCommentCount = null;
    target.tvLifeTime = null;
    target.rlItemLayout = null;
  }
}
