/*
 * Fills the header holder's ten view fields from the inflated header layout, and clears them again
 * on unbind. The constructor looks up each view by id in source through
 * Utils.findRequiredViewAsType. That call casts the view to the field's type and throws when the
 * id is absent or the view has another type, so a header layout lacking any of these ids fails as
 * soon as the holder is built. unbind may run only once after construction.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class TimelineFeedRVAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. Null here means the bindings were already
     * cleared.
     */
    private TimelineFeedRVAdapter.HeaderViewHolder target;

    public TimelineFeedRVAdapter$HeaderViewHolder_ViewBinding(TimelineFeedRVAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivFront = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_front, "field 'ivFront'", ImageView.class);
        target.timelineTopBg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.timeline_top_bg, "field 'timelineTopBg'", FrameLayout.class);
        target.tvNotificationCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_notification_count, "field 'tvNotificationCount'", TextView.class);
        target.cvNewNotification = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.cv_new_notification, "field 'cvNewNotification'", CardView.class);
        target.ivAvatarPeer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_avatar_peer, "field 'ivAvatarPeer'", ImageView.class);
        target.ivAvatarMine = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_avatar_mine, "field 'ivAvatarMine'", ImageView.class);
        target.rlAvatars = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_avatars, "field 'rlAvatars'", RelativeLayout.class);
        target.rlHeaderLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_header_layout, "field 'rlHeaderLayout'", RelativeLayout.class);
        target.rlHeaderCard = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_header_card, "field 'rlHeaderCard'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TimelineFeedRVAdapter.HeaderViewHolder target = this.target;
        // The reference is dropped before any field is touched, so a second unbind reaches this
        // check and throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivFront = null;
        target.timelineTopBg = null;
        target.tvNotificationCount = null;
        target.cvNewNotification = null;
        target.ivAvatarPeer = null;
        target.ivAvatarMine = null;
        target.rlAvatars = null;
        target.rlHeaderLayout = null;
        target.rlHeaderCard = null;
    }
}
