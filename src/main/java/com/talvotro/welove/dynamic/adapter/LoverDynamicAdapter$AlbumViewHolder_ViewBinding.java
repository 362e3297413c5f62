/*
 * Finds every view that an album row's holder needs inside the inflated row and stores each one in
 * the matching holder field. unbind() later clears those fields. ButterKnife.bind(this, view) in
 * AlbumViewHolder locates this class by the holder's runtime class name plus "_ViewBinding", so
 * the class name, dollar sign included, must match the nested holder class. The constructor fills
 * the fields once, and unbind() may then be called once.
 */
package com.talvotro.welove.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoverDynamicAdapter$AlbumViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields this object filled. It is set to null by unbind(), and that null is
     * how a repeated unbind() is detected.
     */
    private LoverDynamicAdapter.AlbumViewHolder holder;

    /**
     * source is the holder's item view. Each lookup searches beneath it, so every id must be
     * present in the album row layout.
     */
    public LoverDynamicAdapter$AlbumViewHolder_ViewBinding(LoverDynamicAdapter.AlbumViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredView throws IllegalStateException when the id is absent. The message uses
        // the "field 'viewUp'" string, which names the field that could not be filled.
        holder.viewUp = Utils.findRequiredView(source, R.id.view_up, "field 'viewUp'");
        holder.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
        holder.viewPoint = Utils.findRequiredView(source, R.id.view_point, "field 'viewPoint'");
        // The AsType variant also casts the found view. If the view is not a TextView it fails
        // with an IllegalStateException that names tvDate, instead of failing later with a
        // ClassCastException.
        holder.tvDate = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_date, "field 'tvDate'", TextView.class);
        holder.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
        holder.ivIconDynamic = Utils.findRequiredViewAsType(source, R.id.iv_icon_dynamic, "field 'ivIconDynamic'", ImageView.class);
        holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        holder.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.rlImageName = Utils.findRequiredViewAsType(source, R.id.rl_image_name, "field 'rlImageName'", RelativeLayout.class);
        // iv1 through iv6 are the six thumbnail slots that bindAlbumViewHolder fills in order.
        // There is no seventh slot, so further photos appear only in tvPhotoCount.
        holder.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
        holder.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
        holder.iv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv3'", ImageView.class);
        holder.iv4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv4'", ImageView.class);
        holder.iv5 = Utils.findRequiredViewAsType(source, R.id.iv_5, "field 'iv5'", ImageView.class);
        holder.iv6 = Utils.findRequiredViewAsType(source, R.id.iv_6, "field 'iv6'", ImageView.class);
        holder.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
        holder.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
        holder.tvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'tvPhotoCount'", TextView.class);
        holder.rlBelowOld = Utils.findRequiredViewAsType(source, R.id.rl_below_old, "field 'rlBelowOld'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local and then cleared before the holder is touched, so a
        // second call sees null and falls through to the exception.
        LoverDynamicAdapter.AlbumViewHolder holder = this.holder;
        if (holder != null) {
            this.holder = null;
            holder.viewUp = null;
            holder.viewBottom = null;
            holder.viewPoint = null;
            holder.tvDate = null;
            holder.rlDate = null;
            holder.ivIconDynamic = null;
            holder.tvTime = null;
            holder.tvTitle = null;
            holder.rlImageName = null;
            holder.iv1 = null;
            holder.iv2 = null;
            holder.iv3 = null;
            holder.iv4 = null;
            holder.iv5 = null;
            holder.iv6 = null;
            holder.rlItem = null;
            holder.ivNew = null;
            holder.tvPhotoCount = null;
            holder.rlBelowOld = null;
            return;
        }
        // Reached only on a repeated call. The constructor always stores the holder, so the field
        // becomes null only through the branch above.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
