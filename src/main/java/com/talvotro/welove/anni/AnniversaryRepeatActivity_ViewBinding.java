/*
 * Binds the twelve views of AnniversaryRepeatActivity to its fields by id and clears them on
 * unbind. The constructor looks up each id in the source view and casts it to the field type.
 * unbind sets the same fields to null and forgets the target.
 */
package com.talvotro.welove.anni;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class AnniversaryRepeatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private AnniversaryRepeatActivity target;

  @UiThread
  public AnniversaryRepeatActivity_ViewBinding(AnniversaryRepeatActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // This id comes from the matisse library's R class, matching the @BindView annotation on
    // rlBack.
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.noRepeatIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.no_repeat_icon, "field 'noRepeatIcon'", ImageView.class);
    target.noRepeatLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.no_repeat_layout, "field 'noRepeatLayout'", RelativeLayout.class);
    target.weekRepeatIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.week_repeat_icon, "field 'weekRepeatIcon'", ImageView.class);
    target.weekRepeatLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.week_repeat_layout, "field 'weekRepeatLayout'", RelativeLayout.class);
    target.monthRepeatIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.month_repeat_icon, "field 'monthRepeatIcon'", ImageView.class);
    target.monthRepeatLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.month_repeat_layout, "field 'monthRepeatLayout'", RelativeLayout.class);
    target.yearRepeatIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.year_repeat_icon, "field 'yearRepeatIcon'", ImageView.class);
    target.yearRepeatLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.year_repeat_layout, "field 'yearRepeatLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnniversaryRepeatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.noRepeatIcon = null;
    target.noRepeatLayout = null;
    target.weekRepeatIcon = null;
    target.weekRepeatLayout = null;
    target.monthRepeatIcon = null;
    target.monthRepeatLayout = null;
    target.yearRepeatIcon = null;
    target.yearRepeatLayout = null;
  }
}
