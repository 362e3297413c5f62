/*
 * Looks up the clean-cache screen's pie chart, two legend columns, back icon, back area, title and
 * toolbar in the given root view, and stores them on the activity. unbind sets the same seven
 * fields back to null. A binding serves one activity and may be unbound only once.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.chart.pie.PieChart;

public class CleanCacheActivity_ViewBinding implements Unbinder {
  private CleanCacheActivity target;

  /**
   * Each lookup throws, naming the quoted field, when its id is missing from source or the view is
   * of another type.
   */
  public CleanCacheActivity_ViewBinding(CleanCacheActivity target, View source) {
    this.target = target;

    target.viewPie = Utils.findRequiredViewAsType(source, R.id.view_pie, "field 'viewPie'", PieChart.class);
    target.llText1 = Utils.findRequiredViewAsType(source, R.id.ll_text1, "field 'llText1'", LinearLayout.class);
    target.llText2 = Utils.findRequiredViewAsType(source, R.id.ll_text2, "field 'llText2'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CleanCacheActivity target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPie = null;
    target.llText1 = null;
    target.llText2 = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
  }
}
