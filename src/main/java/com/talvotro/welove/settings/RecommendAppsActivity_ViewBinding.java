/*
 * Binds the recommended-apps screen's back button, title, toolbar, list and root layout onto
 * RecommendAppsActivity, and clears those fields in unbind. The constructor must run after the
 * layout is inflated because each lookup is required. unbind may be called only once.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class RecommendAppsActivity_ViewBinding implements Unbinder {
    private RecommendAppsActivity target;

    public RecommendAppsActivity_ViewBinding(RecommendAppsActivity target, View source) {
        this.target = target;

        // The unqualified R is com.talvotro.qqsweet.R; rl_back comes from com.zhihu.matisse.R and
        // the remaining IDs from the app's R.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recommendAppsList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.recommend_apps_list, "field 'recommendAppsList'", ListView.class);
        // If any of these views is missing or has another type, the constructor throws with the
        // quoted field name.
        target.recommendAppsFragment = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.recommend_apps_fragment, "field 'recommendAppsFragment'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RecommendAppsActivity target = this.target;
        // A repeated unbind throws, which makes double releases visible.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears each bound field so the activity no longer points at views.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.recommendAppsList = null;
        target.recommendAppsFragment = null;
    }
}
