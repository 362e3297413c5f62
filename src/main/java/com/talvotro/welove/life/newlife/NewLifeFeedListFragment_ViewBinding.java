/*
 * Connects the fragment's eight view fields to the views in its inflated layout and clears them
 * all again. The constructor looks up each view by id and checks its type. unbind nulls the fields
 * and detaches from the fragment, so it can run only once.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeFeedListFragment_ViewBinding implements Unbinder {
  private NewLifeFeedListFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, so a view that is missing or of the wrong type fails
   * during binding.
   */
  public NewLifeFeedListFragment_ViewBinding(NewLifeFeedListFragment target, View source) {
    this.target = target;

    target.rvNewLife = Utils.findRequiredViewAsType(source, R.id.rv_new_life, "field 'rvNewLife'", WeloveXRecyclerView.class);
    target.tvFeedAll = Utils.findRequiredViewAsType(source, R.id.tv_feed_all, "field 'tvFeedAll'", TextView.class);
    target.rlFeedAll = Utils.findRequiredViewAsType(source, R.id.rl_feed_all, "field 'rlFeedAll'", RelativeLayout.class);
    target.tvFeedNew = Utils.findRequiredViewAsType(source, R.id.tv_feed_new, "field 'tvFeedNew'", TextView.class);
    target.rlFeedNew = Utils.findRequiredViewAsType(source, R.id.rl_feed_new, "field 'rlFeedNew'", RelativeLayout.class);
    target.tvFeedGood = Utils.findRequiredViewAsType(source, R.id.tv_feed_good, "field 'tvFeedGood'", TextView.class);
    target.rlFeedGood = Utils.findRequiredViewAsType(source, R.id.rl_feed_good, "field 'rlFeedGood'", RelativeLayout.class);
    target.llHeadLayout = Utils.findRequiredViewAsType(source, R.id.ll_head_layout, "field 'llHeadLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewLifeFeedListFragment target = this.target;
    // A second call throws, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNewLife = null;
    target.tvFeedAll = null;
    target.rlFeedAll = null;
    target.tvFeedNew = null;
    target.rlFeedNew = null;
    target.tvFeedGood = null;
    target.rlFeedGood = null;
    target.llHeadLayout = null;
  }
}
