/*
 * Populates SurpriseViewHolder's fields with the views found in its inflated row and empties them
 * again in unbind(). ButterKnife.bind, called from the holder constructor, finds this class by the
 * holder's class name plus "_ViewBinding". Beyond the shared header and badge views it binds the
 * single photo, its container and the caption block that bindSurpriseViewHolder shows or hides.
 * The order of the lookups has no effect, because each lookup is independent.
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

public class LoverDynamicAdapter$SurpriseViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind(), and that cleared value is what marks the binding as already released.
     */
    private LoverDynamicAdapter.SurpriseViewHolder holder;

    public LoverDynamicAdapter$SurpriseViewHolder_ViewBinding(LoverDynamicAdapter.SurpriseViewHolder holder, View source) {
        this.holder = holder;
        // findRequiredView returns a plain View without a cast. It throws IllegalStateException
        // naming the field when the id is absent.
        holder.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
        holder.viewUp = Utils.findRequiredView(source, R.id.view_up, "field 'viewUp'");
        holder.viewPoint = Utils.findRequiredView(source, R.id.view_point, "field 'viewPoint'");
        holder.tvDate = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_date, "field 'tvDate'", TextView.class);
        holder.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
        holder.ivIconDynamic = Utils.findRequiredViewAsType(source, R.id.iv_icon_dynamic, "field 'ivIconDynamic'", ImageView.class);
        holder.ivNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'ivNew'", ImageView.class);
        holder.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        holder.rlImageName = Utils.findRequiredViewAsType(source, R.id.rl_image_name, "field 'rlImageName'", RelativeLayout.class);
        holder.ivSurprise = Utils.findRequiredViewAsType(source, R.id.iv_surprise, "field 'ivSurprise'", ImageView.class);
        holder.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
        // tvContext is cast to the app's WeloveTextView, so the layout must use that class for
        // this id, or creation fails with a message naming tvContext.
        holder.tvContext = Utils.findRequiredViewAsType(source, R.id.tv_context, "field 'tvContext'", WeloveTextView.class);
        // rlText is looked up as a LinearLayout, which matches the holder's field type whatever
        // its name suggests.
        holder.rlText = Utils.findRequiredViewAsType(source, R.id.rl_text, "field 'rlText'", LinearLayout.class);
        holder.rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rlItem'", RelativeLayout.class);
        holder.rlBelowOld = Utils.findRequiredViewAsType(source, R.id.rl_below_old, "field 'rlBelowOld'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Reading into a local and nulling the field first ensures the fields are cleared once and
        // a repeat call throws.
        LoverDynamicAdapter.SurpriseViewHolder holder = this.holder;
        if (holder != null) {
            this.holder = null;
            holder.viewBottom = null;
            holder.viewUp = null;
            holder.viewPoint = null;
            holder.tvDate = null;
            holder.rlDate = null;
            holder.ivIconDynamic = null;
            holder.ivNew = null;
            holder.tvTitle = null;
            holder.tvTime = null;
            holder.rlImageName = null;
            holder.ivSurprise = null;
            holder.rlImage = null;
            holder.tvContext = null;
            holder.rlText = null;
            holder.rlItem = null;
            holder.rlBelowOld = null;
            return;
        }
        // Reached on any unbind() after the first one.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
