/*
 * Fills the activity's view fields from the given root view and clears them again on unbind. The
 * constructor looks up each id with findRequiredViewAsType, which throws an exception naming the
 * field when a view is missing or of the wrong type, so the layout must contain all eight views.
 * unbind drops its target reference before clearing, so a second call throws instead of clearing
 * twice.
 */
package com.talvotro.welove.timeline.headphoto;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class TimelineHeadPhotoActivity_ViewBinding implements Unbinder {
    private TimelineHeadPhotoActivity target;

    public TimelineHeadPhotoActivity_ViewBinding(TimelineHeadPhotoActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.photosGrid = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.photos_grid, "field 'photosGrid'", GridView.class);
        target.tip1 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tip_1, "field 'tip1'", TextView.class);
        target.tip2 = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tip_2, "field 'tip2'", TextView.class);
    }

    @Override
    public void unbind() {
        TimelineHeadPhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity no longer holds these views once unbound.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.photosGrid = null;
        target.tip1 = null;
        target.tip2 = null;
    }
}
