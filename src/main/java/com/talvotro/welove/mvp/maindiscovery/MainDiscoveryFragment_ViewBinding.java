/*
 * Finds each view that the fragment's @BindView fields name by id in the inflated layout and
 * assigns it to that field; unbind sets the same fields back to null.
 */
package com.talvotro.welove.mvp.maindiscovery;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.widget.banner.Banner;

/**
 * ButterKnife.bind builds an instance of this, and the fragment keeps it as its Unbinder.
 */
public class MainDiscoveryFragment_ViewBinding implements Unbinder {

    private MainDiscoveryFragment target;

    public MainDiscoveryFragment_ViewBinding(MainDiscoveryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.rvDiscovery = Utils.findRequiredViewAsType(source, R.id.rv_discovery, "field 'rvDiscovery'", RecyclerView.class);
        target.weloveLoadingView = Utils.findRequiredViewAsType(source, R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingView.class);
        target.adShowImage = Utils.findRequiredViewAsType(source, R.id.ad_show_image, "field 'adShowImage'", ImageView.class);
        target.adShowCloseImg = Utils.findRequiredViewAsType(source, R.id.ad_show_close_img, "field 'adShowCloseImg'", ImageView.class);
        target.adShowCloseTime = Utils.findRequiredViewAsType(source, R.id.ad_show_close_time, "field 'adShowCloseTime'", TextView.class);
        target.adShowCloseLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_close_layout, "field 'adShowCloseLayout'", RelativeLayout.class);
        target.adShowLayout = Utils.findRequiredViewAsType(source, R.id.ad_show_layout, "field 'adShowLayout'", RelativeLayout.class);
        target.bannerDiscovery = Utils.findRequiredViewAsType(source, R.id.banner_discovery, "field 'bannerDiscovery'", Banner.class);
        target.ivGuideNewlifePoint =  Utils.findRequiredViewAsType(source, R.id.iv_guide_newlife_point, "field 'ivGuideNewlifePoint'", ImageView.class);
        target.rlNewlifeGuide =  Utils.findRequiredViewAsType(source, R.id.rl_newlife_guide, "field 'rlNewlifeGuide'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Unbinding is allowed once; a second call finds target null and throws.
        MainDiscoveryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The target is cleared before its fields, so any later unbind fails the check above.
        this.target = null;
        target.rvDiscovery = null;
        target.weloveLoadingView = null;
        target.adShowImage = null;
        target.adShowCloseImg = null;
        target.adShowCloseTime = null;
        target.adShowCloseLayout = null;
        target.adShowLayout = null;
        target.bannerDiscovery = null;
        target.ivGuideNewlifePoint = null;
        target.rlNewlifeGuide = null;
    }
}
