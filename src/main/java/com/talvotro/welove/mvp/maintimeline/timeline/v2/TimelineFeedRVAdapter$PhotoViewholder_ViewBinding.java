/*
 * Binds the photo grid's RecyclerView on top of the shared feed fields. The super constructor runs
 * first, so the common views are filled before rvFeedPhoto. unbind clears this level's field and
 * its own target, then lets the parent binding clear the rest.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class TimelineFeedRVAdapter$PhotoViewholder_ViewBinding extends TimelineFeedRVAdapter$ViewHolder_ViewBinding {
    private TimelineFeedRVAdapter.PhotoViewholder target;

    public TimelineFeedRVAdapter$PhotoViewholder_ViewBinding(TimelineFeedRVAdapter.PhotoViewholder target, View source) {
        super(target, source);
        this.target = target;

        target.rvFeedPhoto = Utils.findRequiredViewAsType(source, R.id.rv_feed_photo, "field 'rvFeedPhoto'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TimelineFeedRVAdapter.PhotoViewholder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFeedPhoto = null;

        super.unbind();
    }
}
