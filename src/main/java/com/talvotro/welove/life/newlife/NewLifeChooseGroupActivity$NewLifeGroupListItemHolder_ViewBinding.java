/*
 * Binds the four views of one group-list row into a NewLifeGroupListItemHolder, and clears them
 * again on unbind. The constructor throws if any id is missing from the row view or the view has a
 * different type.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class NewLifeChooseGroupActivity$NewLifeGroupListItemHolder_ViewBinding implements Unbinder {
  private NewLifeChooseGroupActivity.NewLifeGroupListItemHolder target;

  public NewLifeChooseGroupActivity$NewLifeGroupListItemHolder_ViewBinding(NewLifeChooseGroupActivity.NewLifeGroupListItemHolder target, View source) {
    this.target = target;

    target.newLifeGroupIcon = Utils.findRequiredViewAsType(source, R.id.new_life_group_icon, "field 'newLifeGroupIcon'", ImageView.class);
    target.newLifeGroupTitle = Utils.findRequiredViewAsType(source, R.id.new_Life_group_title, "field 'newLifeGroupTitle'", TextView.class);
    target.newLifeGroupDescription = Utils.findRequiredViewAsType(source, R.id.new_Life_group_description, "field 'newLifeGroupDescription'", TextView.class);
    target.ivGorupCheck = Utils.findRequiredViewAsType(source, R.id.iv_gorup_check, "field 'ivGorupCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewLifeChooseGroupActivity.NewLifeGroupListItemHolder target = this.target;
    // A null target means unbind has already run, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the holder's view fields are null, and any later bind of this holder would
    // fail on them.
    target.newLifeGroupIcon = null;
    target.newLifeGroupTitle = null;
    target.newLifeGroupDescription = null;
    target.ivGorupCheck = null;
  }
}
