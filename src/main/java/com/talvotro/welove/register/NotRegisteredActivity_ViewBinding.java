/*
 * Connects the eight view fields of NotRegisteredActivity to their views and later releases them,
 * following the ButterKnife binder pattern that the @BindView annotations rely on. The constructor
 * looks up each view by id under the given root and casts it to the field's type; a missing view
 * or wrong type fails the bind. unbind nulls the same fields and may run only once.
 */
package com.talvotro.welove.register;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class NotRegisteredActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as already cleared.
   */
  private NotRegisteredActivity target;

  @UiThread
  public NotRegisteredActivity_ViewBinding(NotRegisteredActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.notice1 = Utils.findRequiredViewAsType(source, R.id.notice_1, "field 'notice1'", TextView.class);
    target.notice4 = Utils.findRequiredViewAsType(source, R.id.notice_4, "field 'notice4'", TextView.class);
    target.regButton = Utils.findRequiredViewAsType(source, R.id.reg_button, "field 'regButton'", TextView.class);
    target.exitButton = Utils.findRequiredViewAsType(source, R.id.exit_button, "field 'exitButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotRegisteredActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.notice1 = null;
    target.notice4 = null;
    target.regButton = null;
    target.exitButton = null;
  }
}
