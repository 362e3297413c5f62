/*
 * ButterKnife's generated-style binder for LoverDynamicActivity: the constructor looks up each
 * view by id in the source view and assigns it to the activity's package-visible fields, and
 * unbind nulls the same fields. The findRequired lookups throw when an id is missing or has the
 * wrong type, using the given field label in the message.
 */
package com.talvotro.welove.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoverDynamicActivity_ViewBinding implements Unbinder {
    private LoverDynamicActivity target;

    /**
     * Keeps the target so that unbind can clear its fields later. Views are looked up in the given
     * root, so that root must already hold the inflated layout.
     */
    public LoverDynamicActivity_ViewBinding(LoverDynamicActivity target, View source) {
        this.target = target;

        target.tvLover = Utils.findRequiredViewAsType(source, R.id.tv_lover, "field 'tvLover'", TextView.class);
        target.viewLover = Utils.findRequiredView(source, R.id.view_lover, "field 'viewLover'");
        target.rlLover = Utils.findRequiredViewAsType(source, R.id.rl_lover, "field 'rlLover'", RelativeLayout.class);

        target.tvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'tvMy'", TextView.class);
        target.viewMy = Utils.findRequiredView(source, R.id.view_my, "field 'viewMy'");
        target.rlMy = Utils.findRequiredViewAsType(source, R.id.rl_my, "field 'rlMy'", RelativeLayout.class);

        target.rlMainTitle = Utils.findRequiredViewAsType(source, R.id.rl_main_title, "field 'rlMainTitle'", RelativeLayout.class);

        target.vpDynamic = Utils.findRequiredViewAsType(source,R.id.vp_dynamic,"field 'vpDynamic'",ViewPager2.class);

        // The back icon id comes from the other R class, matching the activity's annotation.
        target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);

    }

    @Override
    public void unbind() {
        // A second unbind throws, because the target is cleared on the first call.
        LoverDynamicActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvLover = null;
        target.viewLover = null;
        target.rlLover = null;

        target.tvMy = null;
        target.viewMy = null;
        target.rlMy = null;

        target.rlMainTitle = null;

        target.vpDynamic = null;

        target.ivBack = null;
    }
}
