/*
 * Resolves the views of a game row inside its inflated layout and assigns them to GameViewHolder's
 * fields. It also lets unbind() drop them again. ButterKnife.bind in the holder constructor
 * locates this class by name, so a holder's views become usable only after that constructor
 * returns. bindGameViewHolder later fills ivGameIcon and tvGameText and leaves the shared header
 * views to the common date logic.
 */
package com.talvotro.welove.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoverDynamicAdapter$GameViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind().
     */
    private LoverDynamicAdapter.GameViewHolder holder;

    public LoverDynamicAdapter$GameViewHolder_ViewBinding(LoverDynamicAdapter.GameViewHolder holder, View source) {
        this.holder = holder;
        // Each required lookup throws IllegalStateException, naming the quoted field, when its id
        // is missing from source.
        holder.viewUp = Utils.findRequiredView(source, R.id.view_up, "field 'viewUp'");
        holder.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
        holder.viewPoint = Utils.findRequiredView(source, R.id.view_point, "field 'viewPoint'");
        holder.tvDate = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_date, "field 'tvDate'", TextView.class);
        holder.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
        holder.ivIconDynamic = Utils.findRequiredViewAsType(source, R.id.iv_icon_dynamic, "field 'ivIconDynamic'", ImageView.class);
        holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        holder.rlImageName = Utils.findRequiredViewAsType(source, R.id.rl_image_name, "field 'rlImageName'", RelativeLayout.class);
        // These two lookups are specific to game rows. The cast to ImageView or TextView must
        // agree with the holder's field types.
        holder.ivGameIcon = Utils.findRequiredViewAsType(source, R.id.iv_game_icon, "field 'ivGameIcon'", ImageView.class);
        holder.tvGameText = Utils.findRequiredViewAsType(source, R.id.tv_game_text, "field 'tvGameText'", TextView.class);
        holder.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
        holder.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
        holder.rlBelowOld = Utils.findRequiredViewAsType(source, R.id.rl_below_old, "field 'rlBelowOld'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the method clear this.holder first and still null the holder's
        // fields afterwards.
        LoverDynamicAdapter.GameViewHolder holder = this.holder;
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
            holder.ivGameIcon = null;
            holder.tvGameText = null;
            holder.rlItem = null;
            holder.ivNew = null;
            holder.rlBelowOld = null;
            return;
        }
        // Only a second unbind() gets here.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
