/*
 * Wires each view of a life-feed row holder to its view in the inflated row layout, and later
 * releases them. The constructor looks up every required id in the source view and stores it in
 * the matching holder field. unbind drops the holder and clears those same fields. Construction
 * must come first, and unbind may run only once per binding: a second call finds no target and
 * throws.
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

public class NewLifeSingleAdapter$NewLifeItemHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. The constructor sets it and unbind nulls it, which is how a repeated
   * unbind is detected.
   */
  private NewLifeSingleAdapter.NewLifeItemHolder target;

  /**
   * Runs when the holder calls ButterKnife.bind. Each lookup throws an exception naming the field
   * if the layout lacks the id or the view has another type. So a layout edit that drops or
   * retypes one of these views breaks row creation instead of leaving a null field.
   */
  public NewLifeSingleAdapter$NewLifeItemHolder_ViewBinding(NewLifeSingleAdapter.NewLifeItemHolder target,
      View source) {
    this.target = target;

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
    NewLifeSingleAdapter.NewLifeItemHolder target = this.target;
    // A second unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer references the holder.
    this.target = null;

    // Every field the constructor set is nulled so the holder stops referencing the row's views. A
    // field added to the constructor needs a matching line here.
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
