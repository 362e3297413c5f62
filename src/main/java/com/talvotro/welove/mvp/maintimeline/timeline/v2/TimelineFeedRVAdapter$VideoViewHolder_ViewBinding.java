/*
 * Binds the video holder's preview image and play icon after the parent binding has filled the
 * shared feed views. unbind first checks and drops its own target, so a repeat call throws. It
 * then nulls these two fields and hands over to the parent, which clears the rest with its own
 * check.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class TimelineFeedRVAdapter$VideoViewHolder_ViewBinding extends TimelineFeedRVAdapter$ViewHolder_ViewBinding {
    private TimelineFeedRVAdapter.VideoViewHolder target;

    public TimelineFeedRVAdapter$VideoViewHolder_ViewBinding(TimelineFeedRVAdapter.VideoViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.ivFeedPreview = Utils.findRequiredViewAsType(source, R.id.iv_feed_preview, "field 'ivFeedPreview'", ImageView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_play, "field 'ivPlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        TimelineFeedRVAdapter.VideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFeedPreview = null;
        target.ivPlay = null;

        super.unbind();
    }
}
