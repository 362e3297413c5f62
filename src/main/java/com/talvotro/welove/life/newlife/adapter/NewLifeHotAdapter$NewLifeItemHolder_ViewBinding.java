/*
 * Connects ButterKnife to NewLifeHotAdapter.NewLifeItemHolder. The constructor looks up fifteen
 * row views by id in the inflated item and stores them in the holder's fields, and unbind clears
 * those fields again. NewLifeItemHolder's constructor triggers the binding through
 * ButterKnife.bind. Binding fails at once if any id is missing or its view has another type, so
 * the row layout and these ids must change together.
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
import com.talvotro.welove.views.image.MultiImageViewForLife;
import com.talvotro.welove.views.text.WeloveTextView;

public class NewLifeHotAdapter$NewLifeItemHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind sets it to null, which marks this binding as spent.
   */
  private NewLifeHotAdapter.NewLifeItemHolder target;

  /**
   * Every lookup is required: a missing view throws IllegalStateException, and the description
   * string names the field in that error.
   */
  public NewLifeHotAdapter$NewLifeItemHolder_ViewBinding(NewLifeHotAdapter.NewLifeItemHolder target,
      View source) {
    this.target = target;

    target.ivHot = Utils.findRequiredViewAsType(source, R.id.iv_hot, "field 'ivHot'", ImageView.class);
    target.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
    target.ivEssence = Utils.findRequiredViewAsType(source, R.id.iv_essence, "field 'ivEssence'", ImageView.class);
    target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
    target.tvLifeItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_life_item_title, "field 'tvLifeItemTitle'", WeloveTextView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.tvLifeItemContext = Utils.findRequiredViewAsType(source, R.id.tv_life_item_context, "field 'tvLifeItemContext'", WeloveTextView.class);
    // Looked up as a MultiImageViewForLife because the adapter calls setList and
    // setOnItemClickListener on this view.
    target.multiLifeImageview = Utils.findRequiredViewAsType(source, R.id.multi_life_imageview, "field 'multiLifeImageview'", MultiImageViewForLife.class);
    target.ivLifeSinglePhoto = Utils.findRequiredViewAsType(source, R.id.iv_life_single_photo, "field 'ivLifeSinglePhoto'", ImageView.class);
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
    target.ivLifeItemHead = Utils.findRequiredViewAsType(source, R.id.iv_life_item_head, "field 'ivLifeItemHead'", ImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tvAuthorName'", WeloveTextView.class);
    target.tvLifeCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_life_comment_count, "field 'tvLifeCommentCount'", TextView.class);
    target.tvLifeTime = Utils.findRequiredViewAsType(source, R.id.tv_life_time, "field 'tvLifeTime'", TextView.class);
    target.rlItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_layout, "field 'rlItemLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeHotAdapter.NewLifeItemHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.ivHot = null;
    target.ivNew = null;
    target.ivEssence = null;
    target.ivRecommend = null;
    target.tvLifeItemTitle = null;
    target.llName = null;
    target.tvLifeItemContext = null;
    target.multiLifeImageview = null;
    target.ivLifeSinglePhoto = null;
    target.rlImage = null;
    target.ivLifeItemHead = null;
    target.tvAuthorName = null;
    target.tvLifeCommentCount = null;
    target.tvLifeTime = null;
    target.rlItemLayout = null;
  }
}
