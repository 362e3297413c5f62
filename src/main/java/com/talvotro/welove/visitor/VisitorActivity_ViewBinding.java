/*
 * Looks up each bound view of VisitorActivity by id inside the given source view and assigns it to
 * the matching field. All lookups happen in the constructor, and unbind nulls those same fields.
 * Each id goes through the same R class the activity's annotation names.
 */
package com.talvotro.welove.visitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class VisitorActivity_ViewBinding implements Unbinder {
  private VisitorActivity target;

  public VisitorActivity_ViewBinding(VisitorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type. The quoted
    // field text is used in that failure message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.visitorCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_count, "field 'visitorCount'", TextView.class);
    target.visitorList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_list, "field 'visitorList'", RecyclerView.class);
    target.visitorToast = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.visitor_toast, "field 'visitorToast'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitorActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means later calls hit the check above.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.visitorCount = null;
    target.visitorList = null;
    target.visitorToast = null;
  }
}
