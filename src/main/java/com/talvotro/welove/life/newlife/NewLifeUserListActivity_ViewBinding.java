/*
 * Binds NewLifeUserListActivity's view fields to views inside a given root view, and clears them
 * again. The constructor looks up each id with findRequiredViewAsType, which throws when the view
 * is missing or has the wrong type. unbind sets the fields back to null.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeUserListActivity_ViewBinding implements Unbinder {
    private NewLifeUserListActivity target;

    /**
     * The ids come from three different R classes, and each of the seven views must exist in
     * source.
     */
    public NewLifeUserListActivity_ViewBinding(NewLifeUserListActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.rvNewLifeUserCenter = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rv_new_life_user_center, "field 'rvNewLifeUserCenter'", WeloveXRecyclerView.class);
        target.rlContent = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NewLifeUserListActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.rvNewLifeUserCenter = null;
        target.rlContent = null;
    }
}
