/*
 * Connects the views that an AMapActivity's fields refer to. The constructor looks up each
 * required view by id inside the given source view, casts it to the field's type and stores it on
 * the target activity. unbind later clears every one of those fields and forgets the target. The
 * source tree must contain all eleven ids. unbind may run only once per binding.
 */
package com.talvotro.welove.map.amap;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.qqsweet.R;

public class AMapActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled. Set to null by unbind, which is what marks the
   * binding as cleared.
   */
  private AMapActivity target;

  public AMapActivity_ViewBinding(AMapActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has a different class. The
    // quoted field name appears in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    target.amapView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.amapView, "field 'amapView'", MapView.class);
    target.myLocation = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.my_location, "field 'myLocation'", ImageView.class);
    target.centerPoint = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.center_point, "field 'centerPoint'", LinearLayout.class);
    target.locationListRv = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.location_list_rv, "field 'locationListRv'", XRecyclerView.class);
    target.simpleProgress = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.simple_progress, "field 'simpleProgress'", ProgressBar.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    AMapActivity target = this.target;
    // A second unbind call lands here and throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a repeated call fails at the check
    // above.
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object itself may still be
    // referenced.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.amapView = null;
    target.myLocation = null;
    target.centerPoint = null;
    target.locationListRv = null;
    target.simpleProgress = null;
    target.tvRight = null;
  }
}
