/*
 * Binds the timeline fragment's views by resource id into its fields and clears them again on
 * unbind. The constructor looks up each view with Utils.findRequiredViewAsType, which throws if an
 * id is missing or the view has the wrong type. As a result, the layout passed as source must
 * contain all seven ids. unbind sets every field back to null and can run only once per binding.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;
import com.talvotro.welove.views.loading.WeloveLoadingViewV2;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class TimelineFragmentV2_ViewBinding implements Unbinder {
  private TimelineFragmentV2 target;

  public TimelineFragmentV2_ViewBinding(TimelineFragmentV2 target, View source) {
    this.target = target;

    // The quoted field name is used in the exception message when the lookup fails.
    target.rvTimeline = Utils.findRequiredViewAsType(source, R.id.rv_feeds, "field 'rvTimeline'", WeloveXRecyclerView.class);
    target.srlTimeline = Utils.findRequiredViewAsType(source, R.id.srl_timeline, "field 'srlTimeline'", SwipeRefreshLayout.class);
    target.fabPostFeed = Utils.findRequiredViewAsType(source, R.id.fab_post_feed, "field 'fabPostFeed'", FloatingActionButton.class);
    target.clTimeline = Utils.findRequiredViewAsType(source, R.id.cl_timeline, "field 'clTimeline'", CoordinatorLayout.class);
    // The emoticon keyboard is looked up under R.id.timeline_list_container, so that id must be an
    // XhsEmoticonsKeyBoardTimeLine.
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.timeline_list_container, "field 'ekBar'", XhsEmoticonsKeyBoardTimeLine.class);
    target.rlPlaceholder = Utils.findRequiredViewAsType(source, R.id.rl_placeholder, "field 'rlPlaceholder'", RelativeLayout.class);
    target.weloveLoadingView = Utils.findRequiredViewAsType(source,
        R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingViewV2.class);
  }

  @Override
  public void unbind() {
    TimelineFragmentV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a second call throws before touching the
    // fragment again.
    this.target = null;

    target.rvTimeline = null;
    target.srlTimeline = null;
    target.fabPostFeed = null;
    target.clTimeline = null;
    target.ekBar = null;
    target.rlPlaceholder = null;
    target.weloveLoadingView = null;
  }
}
