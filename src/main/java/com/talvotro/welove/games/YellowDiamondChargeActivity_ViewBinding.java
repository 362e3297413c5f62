/*
 * Looks up each of the activity's eight bound views by id in a root view, casts it to the field's
 * type and stores it in the activity; unbind later clears them all. ButterKnife.bind in the
 * activity's onCreate finds this class by its _ViewBinding name, so it runs after setContentView
 * has inflated the layout.
 */
package com.talvotro.welove.games;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class YellowDiamondChargeActivity_ViewBinding implements Unbinder {
  private YellowDiamondChargeActivity target;

  public YellowDiamondChargeActivity_ViewBinding(YellowDiamondChargeActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field from the description string; every id here must therefore be present in the inflated
    // layout.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // This id comes from a different R class than the others, but it must still resolve to a view
    // inside the same layout.
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.top = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.top, "field 'top'", RelativeLayout.class);
    target.middle = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.middle, "field 'middle'", LinearLayout.class);
    target.yellowDiamondBuyNow = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.yellow_diamond_buy_now, "field 'yellowDiamondBuyNow'", TextView.class);
    target.yellowDiamondGetReward = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.yellow_diamond_get_reward, "field 'yellowDiamondGetReward'", TextView.class);
  }

  @Override
  public void unbind() {
    YellowDiamondChargeActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so any later unbind call fails at the
    // check above.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.top = null;
    target.middle = null;
    target.yellowDiamondBuyNow = null;
    target.yellowDiamondGetReward = null;
  }
}
