/*
 * Binds the seven view fields of CheckInSortActivity from the inflated layout when constructed,
 * and clears them in unbind. Each lookup uses ButterKnife's required-view helper, which fails at
 * binding time if the id is missing or the view has the wrong type.
 */
package com.talvotro.welove.checkin;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class CheckInSortActivity_ViewBinding implements Unbinder {
  private CheckInSortActivity target;

  public CheckInSortActivity_ViewBinding(CheckInSortActivity target, View source) {
    this.target = target;

    // Fields are assigned directly, so the activity's @BindView fields must stay non-private.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.checkin_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling the target first means a repeated unbind throws rather than running twice.
    CheckInSortActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.header = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
  }
}
