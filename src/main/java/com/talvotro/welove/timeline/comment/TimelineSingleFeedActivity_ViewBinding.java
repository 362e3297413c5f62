/*
 * Binds TimelineSingleFeedActivity's seven view fields from a source view and clears them again.
 * Each lookup uses Utils.findRequiredViewAsType, which fails when the id is missing or the view
 * has the wrong type, and names the quoted field in the failure. The ids come from the same R
 * classes as the activity's annotations. unbind clears the target reference first and then nulls
 * every field, so a second call throws IllegalStateException instead of touching the fields again.
 */
package com.talvotro.welove.timeline.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;

public class TimelineSingleFeedActivity_ViewBinding implements Unbinder {
  private TimelineSingleFeedActivity target;

  public TimelineSingleFeedActivity_ViewBinding(TimelineSingleFeedActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.timelineItemList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.timeline_item_list, "field 'timelineItemList'", ListView.class);
    target.ekBar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardNew.class);
  }

  @Override
  public void unbind() {
    TimelineSingleFeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.timelineItemList = null;
    target.ekBar = null;
  }
}
