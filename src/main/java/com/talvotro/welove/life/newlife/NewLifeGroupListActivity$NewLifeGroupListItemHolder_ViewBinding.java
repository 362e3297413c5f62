/*
 * Binds the three views of a group-list row holder to its fields by resource id, and clears them
 * again on unbind.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class NewLifeGroupListActivity$NewLifeGroupListItemHolder_ViewBinding implements Unbinder {
  private NewLifeGroupListActivity.NewLifeGroupListItemHolder target;

  public NewLifeGroupListActivity$NewLifeGroupListItemHolder_ViewBinding(
      NewLifeGroupListActivity.NewLifeGroupListItemHolder target, View source) {
    this.target = target;

    // Each lookup uses findRequiredViewAsType, so a missing id or a view of another class throws
    // instead of leaving the field null.
    target.newLifeGroupIcon = Utils.findRequiredViewAsType(source, R.id.new_life_group_icon, "field 'newLifeGroupIcon'", ImageView.class);
    target.newLifeGroupTitle = Utils.findRequiredViewAsType(source, R.id.new_Life_group_title, "field 'newLifeGroupTitle'", TextView.class);
    target.newLifeGroupDescription = Utils.findRequiredViewAsType(source, R.id.new_Life_group_description, "field 'newLifeGroupDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLifeGroupListActivity.NewLifeGroupListItemHolder target = this.target;
    // A second unbind on the same binding throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newLifeGroupIcon = null;
    target.newLifeGroupTitle = null;
    target.newLifeGroupDescription = null;
  }
}
