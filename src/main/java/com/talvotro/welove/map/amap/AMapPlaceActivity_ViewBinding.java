/*
 * Binds the activity's view fields and clears them again. The constructor looks up each required
 * view in the source view by id and type and assigns it to the target; unbind sets the same fields
 * to null. The ids come from the same R classes named in the activity's @BindView annotations.
 */
package com.talvotro.welove.map.amap;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.talvotro.qqsweet.R;

public class AMapPlaceActivity_ViewBinding implements Unbinder {
  private AMapPlaceActivity target;

  public AMapPlaceActivity_ViewBinding(AMapPlaceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing or has the wrong type, and the quoted
    // field name appears in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.amapView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.amapView, "field 'amapView'", MapView.class);
    target.locationBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.location_btn, "field 'locationBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    AMapPlaceActivity target = this.target;
    // unbind may run only once: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.amapView = null;
    target.locationBtn = null;
  }
}
