/*
 * Resolves the four views of the adapter's talent header holder from its row view and clears them
 * on unbind. Each lookup is required and type-checked. A missing id or a wrong widget class stops
 * holder creation with an IllegalStateException naming the field.
 */
package com.talvotro.welove.mvp.mainlife;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class LifeHomeListRVAdapter$TalentHeaderViewHolder_ViewBinding implements Unbinder {
  private LifeHomeListRVAdapter.TalentHeaderViewHolder target;

  @UiThread
  public LifeHomeListRVAdapter$TalentHeaderViewHolder_ViewBinding(
      LifeHomeListRVAdapter.TalentHeaderViewHolder target, View source) {
    this.target = target;

    target.abLifeHomeGroupIcon = Utils.findRequiredViewAsType(source, R.id.ab_life_home_group_icon, "field 'abLifeHomeGroupIcon'", ImageView.class);
    target.lifeHomeLifeOrGroupTitle = Utils.findRequiredViewAsType(source, R.id.life_home_life_or_group_title, "field 'lifeHomeLifeOrGroupTitle'", TextView.class);
    target.abLifeHomeTalentBtn = Utils.findRequiredViewAsType(source, R.id.ab_life_home_talent_btn, "field 'abLifeHomeTalentBtn'", TextView.class);
    // The title container is a RelativeLayout, not a TextView, so the layout must use that class
    // for this id.
    target.abLifeHomeTitle = Utils.findRequiredViewAsType(source, R.id.ab_life_home_title, "field 'abLifeHomeTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeHomeListRVAdapter.TalentHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind() hit the check above.
    this.target = null;

    target.abLifeHomeGroupIcon = null;
    target.lifeHomeLifeOrGroupTitle = null;
    target.abLifeHomeTalentBtn = null;
    target.abLifeHomeTitle = null;
  }
}
