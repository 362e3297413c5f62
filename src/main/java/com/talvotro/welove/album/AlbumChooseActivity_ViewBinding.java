/*
 * Binds AlbumChooseActivity's view fields from a root view and clears them again on unbind. The
 * constructor looks up each view by id and fails if any is absent or of the wrong type. unbind
 * nulls the same fields and may run only once, because a second call throws.
 */
package com.talvotro.welove.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class AlbumChooseActivity_ViewBinding implements Unbinder {
    private AlbumChooseActivity target;

    public AlbumChooseActivity_ViewBinding(AlbumChooseActivity target, View source) {
        this.target = target;

        // The ids come from several R classes, and each lookup must use the same R class as the
        // matching @BindView in the activity.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.albumList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.album_list, "field 'albumList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AlbumChooseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before nulling the fields makes any repeat call hit the exception above.
        this.target = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.albumList = null;
    }
}
