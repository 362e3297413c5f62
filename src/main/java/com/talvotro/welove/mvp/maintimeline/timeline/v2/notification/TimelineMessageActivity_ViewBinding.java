/*
 * Attaches TimelineMessageActivity's bound view fields to views found by id in a source view, and
 * detaches them again. The constructor fills each of the six fields. A missing view or a view of
 * the wrong type makes the lookup fail, so a mismatched layout is found at bind time. unbind
 * clears the same fields so the views can be released, and it can run only once.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.notification;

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
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class TimelineMessageActivity_ViewBinding implements Unbinder {
  private TimelineMessageActivity target;

  @UiThread
  public TimelineMessageActivity_ViewBinding(TimelineMessageActivity target, View source) {
    this.target = target;

    // Each lookup passes the field name, so a failure message names the field whose view was not
    // found.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvTimelineMessage = Utils.findRequiredViewAsType(source, R.id.rv_timeline_message, "field 'rvTimelineMessage'", WeloveXRecyclerView.class);
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardTimeLine.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineMessageActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.rvTimelineMessage = null;
    target.ekBar = null;
  }
}
