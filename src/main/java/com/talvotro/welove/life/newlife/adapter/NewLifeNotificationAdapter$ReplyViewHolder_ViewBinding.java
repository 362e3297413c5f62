/*
 * Binds the ten view fields of the notification adapter's reply holder to views found by id under
 * an inflated row, and clears them on unbind. Each lookup is required and typed. A row layout that
 * lacks one of these ids, or holds a view of another type there, fails while the holder is being
 * built rather than on first use.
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
import com.talvotro.welove.views.text.WeloveTextView;

public class NewLifeNotificationAdapter$ReplyViewHolder_ViewBinding implements Unbinder {
  private NewLifeNotificationAdapter.ReplyViewHolder target;

  public NewLifeNotificationAdapter$ReplyViewHolder_ViewBinding(
      NewLifeNotificationAdapter.ReplyViewHolder target, View source) {
    // Kept so unbind can find the holder later; the lookups below write straight into its
    // package-visible fields.
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.abGroupGenderIcon = Utils.findRequiredViewAsType(source, R.id.ab_group_gender_icon, "field 'abGroupGenderIcon'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.displayTime = Utils.findRequiredViewAsType(source, R.id.display_time, "field 'displayTime'", TextView.class);
    target.avatarNameTime = Utils.findRequiredViewAsType(source, R.id.avatar_name_time, "field 'avatarNameTime'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", WeloveTextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", LinearLayout.class);
    target.newIcon = Utils.findRequiredViewAsType(source, R.id.new_icon, "field 'newIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewLifeNotificationAdapter.ReplyViewHolder target = this.target;
    // The binding drops its reference before the fields are cleared, so a second unbind finds it
    // null and throws instead of clearing twice; each binding can be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.abGroupGenderIcon = null;
    target.username = null;
    target.llName = null;
    target.displayTime = null;
    target.avatarNameTime = null;
    target.content = null;
    target.image = null;
    target.llLayout = null;
    target.newIcon = null;
  }
}
