/*
 * Connects the eleven views of a talent ranking row to the adapter's talent item holder and
 * releases them on unbind. The constructor runs one required, type-checked lookup per field
 * against the row view handed to the holder. The row layout must contain every id with the
 * matching widget class, or creation fails with an IllegalStateException naming the field.
 * unbind() works once: it swaps the stored holder out to null, throwing if that already happened,
 * then nulls each field in the order they were bound.
 */
package com.talvotro.welove.mvp.mainlife;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class LifeHomeListRVAdapter$TalentItemViewHolder_ViewBinding implements Unbinder {
  private LifeHomeListRVAdapter.TalentItemViewHolder target;

  @UiThread
  public LifeHomeListRVAdapter$TalentItemViewHolder_ViewBinding(
      LifeHomeListRVAdapter.TalentItemViewHolder target, View source) {
    this.target = target;

    // Text views and image views are checked against their own classes, so an id placed on the
    // wrong widget kind in the layout fails here rather than later.
    target.abLifeTalentItemRankText = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_rank_text, "field 'abLifeTalentItemRankText'", TextView.class);
    target.abLifeTalentItemRankImage = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_rank_image, "field 'abLifeTalentItemRankImage'", ImageView.class);
    target.abLifeTalentItemHead = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_head, "field 'abLifeTalentItemHead'", ImageView.class);
    target.abLifeTalentItemHeadHat = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_head_hat, "field 'abLifeTalentItemHeadHat'", ImageView.class);
    target.abLifeTalentItemHeadLevel = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_head_level, "field 'abLifeTalentItemHeadLevel'", ImageView.class);
    target.abLifeTalentItemGender = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_gender, "field 'abLifeTalentItemGender'", ImageView.class);
    target.abLifeTalentItemUserName = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_user_name, "field 'abLifeTalentItemUserName'", TextView.class);
    target.abLifeTalentItemUserLevel = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_user_level, "field 'abLifeTalentItemUserLevel'", TextView.class);
    target.abLifeTalentItemScoreType = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_score_type, "field 'abLifeTalentItemScoreType'", TextView.class);
    target.abLifeTalentItemScore = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_score, "field 'abLifeTalentItemScore'", TextView.class);
    // The row container is a LinearLayout; any other class for this id fails the lookup.
    target.abLifeTalentItemLayout = Utils.findRequiredViewAsType(source, R.id.ab_life_talent_item_layout, "field 'abLifeTalentItemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeHomeListRVAdapter.TalentItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is what makes a repeat call throw above instead of nulling the
    // fields twice.
    this.target = null;

    target.abLifeTalentItemRankText = null;
    target.abLifeTalentItemRankImage = null;
    target.abLifeTalentItemHead = null;
    target.abLifeTalentItemHeadHat = null;
    target.abLifeTalentItemHeadLevel = null;
    target.abLifeTalentItemGender = null;
    target.abLifeTalentItemUserName = null;
    target.abLifeTalentItemUserLevel = null;
    target.abLifeTalentItemScoreType = null;
    target.abLifeTalentItemScore = null;
    target.abLifeTalentItemLayout = null;
  }
}
