/*
 * Sets the fragment's rvReplyNotiList to the view rv_reply_noti_list when it binds, and sets the
 * field back to null when it unbinds. A second unbind throws IllegalStateException.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeNotiListFragment_ViewBinding implements Unbinder {
    private NewLifeNotiListFragment target;

    public NewLifeNotiListFragment_ViewBinding(NewLifeNotiListFragment target, View source) {
        this.target = target;

        // ButterKnife throws here if the layout lacks this id or the view is not a
        // WeloveXRecyclerView.
        target.rvReplyNotiList = Utils.findRequiredViewAsType(source, R.id.rv_reply_noti_list, "field 'rvReplyNotiList'", WeloveXRecyclerView.class);
    }

    @Override
    public void unbind() {
        NewLifeNotiListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvReplyNotiList = null;
    }
}
