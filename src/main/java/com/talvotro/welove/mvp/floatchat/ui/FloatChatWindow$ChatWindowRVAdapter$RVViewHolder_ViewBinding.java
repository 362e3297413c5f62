/*
 * Looks up the sixteen views of one chat row in the inflated row layout and stores them in the
 * matching fields of a FloatChatWindow.ChatWindowRVAdapter.RVViewHolder, and nulls those fields
 * again on unbind. The constructor is reached through ButterKnife.bind in the holder's
 * constructor, so every field is set before the adapter's bindItem reads any of them. Each binding
 * can be unbound once: the first unbind drops its holder reference, and any later call fails.
 */
package com.talvotro.welove.mvp.floatchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

public class FloatChatWindow$ChatWindowRVAdapter$RVViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled in. It becomes null once unbind has run, and that null is how
     * a repeated unbind is detected.
     */
    private FloatChatWindow.ChatWindowRVAdapter.RVViewHolder target;

    /**
     * Each lookup searches source by resource id and fails at once if the view is missing or is
     * not of the given class. The quoted field name only labels that failure. The left and right
     * lookups mirror each other, with one set for each side a message can be aligned to.
     */
    public FloatChatWindow$ChatWindowRVAdapter$RVViewHolder_ViewBinding(FloatChatWindow.ChatWindowRVAdapter.RVViewHolder target, View source) {
        this.target = target;

        target.llLeftChatContent = Utils.findRequiredViewAsType(source, R.id.ll_left_chat_content, "field 'llLeftChatContent'", LinearLayout.class);
        target.llRightChatContent = Utils.findRequiredViewAsType(source, R.id.ll_right_chat_content, "field 'llRightChatContent'", LinearLayout.class);
        target.ivLeftUser = Utils.findRequiredViewAsType(source, R.id.iv_avatar_left, "field 'ivLeftUser'", ImageView.class);
        target.rlLeftLayout = Utils.findRequiredViewAsType(source, R.id.rl_left_layout, "field 'rlLeftLayout'", RelativeLayout.class);
        target.ivRightUser = Utils.findRequiredViewAsType(source, R.id.iv_avatar_right, "field 'ivRightUser'", ImageView.class);
        target.ivAudioPlayLeft = Utils.findRequiredViewAsType(source, R.id.iv_audio_play_left, "field 'ivAudioPlayLeft'", ImageView.class);
        target.ivAudioPlayRight = Utils.findRequiredViewAsType(source, R.id.iv_audio_play_right, "field 'ivAudioPlayRight'", ImageView.class);
        target.rlRightLayout = Utils.findRequiredViewAsType(source, R.id.rl_right_layout, "field 'rlRightLayout'", RelativeLayout.class);
        target.tvRightChatContent = Utils.findRequiredViewAsType(source, R.id.tv_right_chat_content, "field 'tvRightChatContent'", WeloveTextView.class);
        target.tvLeftChatContent = Utils.findRequiredViewAsType(source, R.id.tv_left_chat_content, "field 'tvLeftChatContent'", WeloveTextView.class);
        target.ivLeftFeed = Utils.findRequiredViewAsType(source, R.id.iv_left_feed, "field 'ivLeftFeed'", ImageView.class);
        target.ivRightFeed = Utils.findRequiredViewAsType(source, R.id.iv_right_feed, "field 'ivRightFeed'", ImageView.class);
        target.ivPlayLeft = Utils.findRequiredViewAsType(source, R.id.iv_play_left, "field 'ivPlayLeft'", ImageView.class);
        target.rlLeftIv = Utils.findRequiredViewAsType(source, R.id.rl_left_iv, "field 'rlLeftIv'", RelativeLayout.class);
        target.ivPlayRight = Utils.findRequiredViewAsType(source, R.id.iv_play_right, "field 'ivPlayRight'", ImageView.class);
        target.rlRightIv = Utils.findRequiredViewAsType(source, R.id.rl_right_iv, "field 'rlRightIv'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FloatChatWindow.ChatWindowRVAdapter.RVViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row views. Any use of the holder
        // after this point sees nulls.
        target.llLeftChatContent = null;
        target.llRightChatContent = null;
        target.ivLeftUser = null;
        target.rlLeftLayout = null;
        target.ivRightUser = null;
        target.ivAudioPlayLeft = null;
        target.ivAudioPlayRight = null;
        target.rlRightLayout = null;
        target.tvRightChatContent = null;
        target.tvLeftChatContent = null;
        target.ivLeftFeed = null;
        target.ivRightFeed = null;
        target.ivPlayLeft = null;
        target.rlLeftIv = null;
        target.ivPlayRight = null;
        target.rlRightIv = null;
    }
}
