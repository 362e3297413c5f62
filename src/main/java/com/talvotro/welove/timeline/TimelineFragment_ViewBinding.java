/*
 * Connects a TimelineFragment's view fields to the views in an inflated layout using ButterKnife.
 * The constructor looks up each view by id in source, checks its type and assigns it to the
 * matching field. ButterKnife's findRequired methods throw IllegalStateException, naming the
 * field, when an id is absent from source. unbind clears those same fields so the fragment stops
 * referencing them.
 */
package com.talvotro.welove.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class TimelineFragment_ViewBinding implements Unbinder {
  private TimelineFragment target;

  public TimelineFragment_ViewBinding(TimelineFragment target, View source) {
    this.target = target;

    target.timelineLine = Utils.findRequiredViewAsType(source, R.id.timeline_line, "field 'timelineLine'", ImageView.class);
    target.timelineRecyclerView = Utils.findRequiredViewAsType(source, R.id.timeline_recycler_view, "field 'timelineRecyclerView'", WeloveXRecyclerView.class);
    target.fabPostFeed = Utils.findRequiredViewAsType(source, R.id.fab_post_feed, "field 'fabPostFeed'", FloatingActionButton.class);
    // Uses findRequiredView without a type check, so this field receives a plain View.
    target.timelineLoadingSplit = Utils.findRequiredView(source, R.id.timeline_loading_split, "field 'timelineLoadingSplit'");
    target.timelineLoadingImage = Utils.findRequiredViewAsType(source, R.id.timeline_loading_image, "field 'timelineLoadingImage'", ImageView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyTv'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.timeline_loading_container, "field 'loadingLayout'", RelativeLayout.class);
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.timeline_list_container, "field 'ekBar'", XhsEmoticonsKeyBoardTimeLine.class);
    target.back2Top = Utils.findRequiredViewAsType(source, R.id.back_2_top, "field 'back2Top'", TextView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.ivRemindTimeline = Utils.findRequiredViewAsType(source, R.id.iv_remind_timeline, "field 'ivRemindTimeline'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimelineFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fields below are cleared through the local copy, and the binding itself keeps no hold on
    // the fragment.
    this.target = null;

    target.timelineLine = null;
    target.timelineRecyclerView = null;
    target.fabPostFeed = null;
    target.timelineLoadingSplit = null;
    target.timelineLoadingImage = null;
    target.emptyTv = null;
    target.loadingLayout = null;
    target.ekBar = null;
    target.back2Top = null;
    target.coordinatorLayout = null;
    target.ivRemindTimeline = null;
  }
}
