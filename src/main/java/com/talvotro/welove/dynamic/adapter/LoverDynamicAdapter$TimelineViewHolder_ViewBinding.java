/*
 * Looks up the timeline row's views, namely three thumbnail slots, their strip, the caption block
 * and the shared header, badge and divider views, and stores them in TimelineViewHolder. unbind()
 * clears them afterwards. ButterKnife.bind in the holder constructor picks this class by the
 * holder's class name plus "_ViewBinding". bindTimelineViewHolder relies on all of these fields
 * being non-null between construction and unbind().
 */
package com.talvotro.welove.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class LoverDynamicAdapter$TimelineViewHolder_ViewBinding implements Unbinder {
    /**
     * The bound holder, or null once unbind() has run.
     */
    private LoverDynamicAdapter.TimelineViewHolder holder;

    public LoverDynamicAdapter$TimelineViewHolder_ViewBinding(LoverDynamicAdapter.TimelineViewHolder holder, View source) {
        this.holder = holder;
        // Required lookups throw IllegalStateException, naming the quoted field, when an id is
        // missing under source.
        holder.viewUp = Utils.findRequiredView(source, R.id.view_up, "field 'viewUp'");
        holder.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
        holder.viewPoint = Utils.findRequiredView(source, R.id.view_point, "field 'viewPoint'");
        holder.tvDate = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_date, "field 'tvDate'", TextView.class);
        holder.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
        holder.ivIconDynamic = Utils.findRequiredViewAsType(source, R.id.iv_icon_dynamic, "field 'ivIconDynamic'", ImageView.class);
        holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        holder.rlImageName = Utils.findRequiredViewAsType(source, R.id.rl_image_name, "field 'rlImageName'", RelativeLayout.class);
        // Only three image slots exist, which is why bindTimelineViewHolder shows at most three
        // photos.
        holder.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
        holder.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
        holder.iv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv3'", ImageView.class);
        // llImage is the strip that holds iv1 to iv3. The bind step hides the whole strip when a
        // feed has no photos.
        holder.llImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'llImage'", LinearLayout.class);
        holder.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
        holder.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
        holder.rlText = Utils.findRequiredViewAsType(source, R.id.rl_text, "field 'rlText'", LinearLayout.class);
        // The caption must be a WeloveTextView in the layout, or the cast check fails with a
        // message naming tvContext.
        holder.tvContext = Utils.findRequiredViewAsType(source, R.id.tv_context, "field 'tvContext'", WeloveTextView.class);
        holder.rlBelowOld = Utils.findRequiredViewAsType(source, R.id.rl_below_old, "field 'rlBelowOld'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The field is nulled before the views so that a repeat call reaches the exception.
        LoverDynamicAdapter.TimelineViewHolder holder = this.holder;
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
            holder.iv1 = null;
            holder.iv2 = null;
            holder.iv3 = null;
            holder.llImage = null;
            holder.rlItem = null;
            holder.ivNew = null;
            holder.rlText = null;
            holder.tvContext = null;
            holder.rlBelowOld = null;
            return;
        }
        // Only a second unbind() gets here.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
