/*
 * ButterKnife binding for SetGameActivity: the constructor fills each annotated field from the
 * source view by id, checking its type, and unbind clears those fields again.
 * ButterKnife.bind(this) in onCreate finds this class by its name and passes the activity's decor
 * view as the source. Only the twelve @BindView fields are covered; the holder line and
 * userNewLovetreeView are looked up separately in initComponent.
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
import com.talvotro.welove.views.switchbutton.SwitchButton;

public class SetGameActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled; it becomes null after unbind, which is how a second
   * unbind is detected.
   */
  private SetGameActivity target;

  public SetGameActivity_ViewBinding(SetGameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
    // another class, and it uses the description string in the message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.userNewLovetreeSwitch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.user_new_lovetree_switch, "field 'userNewLovetreeSwitch'", SwitchButton.class);
    target.userNewLovetreeLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.user_new_lovetree_layout, "field 'userNewLovetreeLayout'", LinearLayout.class);
    target.setGameLovetreeSwitch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.set_game_lovetree_switch, "field 'setGameLovetreeSwitch'", SwitchButton.class);
    target.setGameLovetreeLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.set_game_lovetree_layout, "field 'setGameLovetreeLayout'", RelativeLayout.class);
    target.setGameHouseSwitch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.set_game_house_switch, "field 'setGameHouseSwitch'", SwitchButton.class);
    target.setGameHouseLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.set_game_house_layout, "field 'setGameHouseLayout'", RelativeLayout.class);
    target.setGameFarmSwitch = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.set_game_farm_switch, "field 'setGameFarmSwitch'", SwitchButton.class);
    target.setGameFarmLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.set_game_farm_layout, "field 'setGameFarmLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Calling unbind a second time throws; the fields are nulled so the activity no longer holds
    // the views.
    SetGameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.userNewLovetreeSwitch = null;
    target.userNewLovetreeLayout = null;
    target.setGameLovetreeSwitch = null;
    target.setGameLovetreeLayout = null;
    target.setGameHouseSwitch = null;
    target.setGameHouseLayout = null;
    target.setGameFarmSwitch = null;
    target.setGameFarmLayout = null;
  }
}
