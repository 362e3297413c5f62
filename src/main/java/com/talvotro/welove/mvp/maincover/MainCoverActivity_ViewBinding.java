/*
 * Binds MainCoverActivity's three views by id when it is constructed and clears them again in
 * unbind. findRequiredViewAsType fails when a view is missing or has another type, and names the
 * field in its message. The container id comes from com.talvotro.qqsweet.R, the other two from
 * com.talvotro.welove.R.
 */
package com.talvotro.welove.mvp.maincover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class MainCoverActivity_ViewBinding implements Unbinder {
  private MainCoverActivity target;

  public MainCoverActivity_ViewBinding(MainCoverActivity target, View source) {
    this.target = target;

    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", ViewPager2.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.container = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainCoverActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpMain = null;
    target.content = null;
    target.container = null;
  }
}
