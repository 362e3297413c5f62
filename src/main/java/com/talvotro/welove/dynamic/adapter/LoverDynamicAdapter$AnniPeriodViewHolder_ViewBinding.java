/*
 * Wires the anniversary/period row's holder fields to the views in its inflated layout and
 * provides unbind() to release them. The holder's constructor triggers this class through
 * ButterKnife.bind, which resolves it by the holder's class name plus "_ViewBinding". Next to the
 * views shared by every row, it binds the small event icon and the two event text lines that
 * bindAnniPeriodViewHolder writes to.
 */
package com.talvotro.welove.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoverDynamicAdapter$AnniPeriodViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(), and the first statement of unbind() checks it to reject a repeated
     * call.
     */
    private LoverDynamicAdapter.AnniPeriodViewHolder holder;

    public LoverDynamicAdapter$AnniPeriodViewHolder_ViewBinding(LoverDynamicAdapter.AnniPeriodViewHolder holder, View source) {
        this.holder = holder;
        // A missing id makes findRequiredView throw IllegalStateException with the quoted field
        // name, so a layout edit that drops one of these ids fails when the holder is created.
        holder.viewUp = Utils.findRequiredView(source, R.id.view_up, "field 'viewUp'");
        holder.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
        holder.viewPoint = Utils.findRequiredView(source, R.id.view_point, "field 'viewPoint'");
        holder.tvDate = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_date, "field 'tvDate'", TextView.class);
        holder.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
        holder.ivIconDynamic = Utils.findRequiredViewAsType(source, R.id.iv_icon_dynamic, "field 'ivIconDynamic'", ImageView.class);
        holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        holder.rlImageName = Utils.findRequiredViewAsType(source, R.id.rl_image_name, "field 'rlImageName'", RelativeLayout.class);
        // ivAnnIcon, tvContextTitle and tvContextTime exist only in this row type. Each lookup
        // also casts the view to the class given and fails with a message naming the field if the
        // type differs.
        holder.ivAnnIcon = Utils.findRequiredViewAsType(source, R.id.iv_ann_icon, "field 'ivAnnIcon'", ImageView.class);
        holder.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
        holder.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
        holder.tvContextTitle = Utils.findRequiredViewAsType(source, R.id.tv_context_title, "field 'tvContextTitle'", TextView.class);
        holder.tvContextTime = Utils.findRequiredViewAsType(source, R.id.tv_context_time, "field 'tvContextTime'", TextView.class);
        holder.rlBelowOld = Utils.findRequiredViewAsType(source, R.id.rl_below_old, "field 'rlBelowOld'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Nulling this.holder before the field writes makes any later unbind() reach the exception
        // below.
        LoverDynamicAdapter.AnniPeriodViewHolder holder = this.holder;
        if (holder != null) {
            this.holder = null;
            holder.viewUp = null;
            holder.viewBottom = null;
            holder.viewPoint = null;
            holder.tvDate = null;
            holder.tvTitle = null;
            holder.rlDate = null;
            holder.ivIconDynamic = null;
            holder.tvTime = null;
            holder.rlImageName = null;
            holder.ivAnnIcon = null;
            holder.rlItem = null;
            holder.ivNew = null;
            holder.tvContextTitle = null;
            holder.tvContextTime = null;
            holder.rlBelowOld = null;
            return;
        }
        // Thrown only when unbind() runs a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
