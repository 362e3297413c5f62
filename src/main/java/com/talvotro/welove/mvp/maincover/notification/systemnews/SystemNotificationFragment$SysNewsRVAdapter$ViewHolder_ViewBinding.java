/*
 * Binds the seven views of one system-news row to the matching fields of the adapter's ViewHolder,
 * and clears them again. The constructor looks up each view by id under the row's root view and
 * casts it to its field's type. unbind nulls the same fields and works only once for each binding
 * object.
 */
package com.talvotro.welove.mvp.maincover.notification.systemnews;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class SystemNotificationFragment$SysNewsRVAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null here means the bindings were already
   * released.
   */
  private SystemNotificationFragment.SysNewsRVAdapter.ViewHolder target;

  @UiThread
  public SystemNotificationFragment$SysNewsRVAdapter$ViewHolder_ViewBinding(
      SystemNotificationFragment.SysNewsRVAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is the description used in the error raised when the row layout lacks
    // this id or the view there has another type. The error then points at the field that could
    // not be bound.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivSysnewsPicture = Utils.findRequiredViewAsType(source, R.id.iv_sysnews_picture, "field 'ivSysnewsPicture'", ImageView.class);
    target.ivSysNewsItemBadgeDot = Utils.findRequiredViewAsType(source, R.id.iv_sysnews_item_badge_dot, "field 'ivSysNewsItemBadgeDot'", ImageView.class);
    target.tvSysnewsNickname = Utils.findRequiredViewAsType(source, R.id.tv_sysnews_nickname, "field 'tvSysnewsNickname'", TextView.class);
    target.ivSysnewsExpand = Utils.findRequiredViewAsType(source, R.id.iv_sysnews_expand, "field 'ivSysnewsExpand'", ImageView.class);
    target.tvSysnewsDescription = Utils.findRequiredViewAsType(source, R.id.tv_sysnews_description, "field 'tvSysnewsDescription'", TextView.class);
    target.tvSysnewsDate = Utils.findRequiredViewAsType(source, R.id.tv_sysnews_date, "field 'tvSysnewsDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemNotificationFragment.SysNewsRVAdapter.ViewHolder target = this.target;
    // A second call finds target null and throws. The field is cleared on the next line, before
    // the views are nulled, so the check holds even for the very next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.ivSysnewsPicture = null;
    target.ivSysNewsItemBadgeDot = null;
    target.tvSysnewsNickname = null;
    target.ivSysnewsExpand = null;
    target.tvSysnewsDescription = null;
    target.tvSysnewsDate = null;
  }
}
