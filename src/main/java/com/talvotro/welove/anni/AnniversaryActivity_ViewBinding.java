/*
 * Assigns AnniversaryActivity's view fields from its inflated layout and clears them again on
 * unbind. The constructor looks up each required view by id and expected type. unbind nulls the
 * same five fields, and calling it a second time throws.
 */
package com.talvotro.welove.anni;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class AnniversaryActivity_ViewBinding implements Unbinder {
    private AnniversaryActivity target;

    public AnniversaryActivity_ViewBinding(AnniversaryActivity anniversaryActivity, View view) {
        this.target = anniversaryActivity;
        // A missing id or a view of another type makes the lookup fail, so the layout and the
        // field types must agree. ivBack, rlBack and tvTitle take their ids from other R classes.
        anniversaryActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        anniversaryActivity.anniversaryRecyclerView = Utils.findRequiredViewAsType(view, R.id.anniversary_recycler_view, "field 'anniversaryRecyclerView'", WeloveXRecyclerView.class);
        anniversaryActivity.ivBack = Utils.findRequiredViewAsType(view, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
        anniversaryActivity.rlBack = Utils.findRequiredViewAsType(view, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        anniversaryActivity.tvTitle = Utils.findRequiredViewAsType(view, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AnniversaryActivity anniversaryActivity = this.target;
        if (anniversaryActivity != null) {
            // target is cleared first, so a second call finds it null and reaches the exception
            // below.
            this.target = null;
            anniversaryActivity.toolbar = null;
            anniversaryActivity.anniversaryRecyclerView = null;
            anniversaryActivity.ivBack = null;
            anniversaryActivity.rlBack = null;
            anniversaryActivity.tvTitle = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
