/*
 * Binds the chat-history settings screen's back button, title, toolbar and three entry rows onto
 * SetChatHistoryActivity when constructed, and sets all of them back to null in unbind. The
 * constructor must run after the layout is inflated because every lookup is required. unbind may
 * run only once per binding object.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class SetChatHistoryActivity_ViewBinding implements Unbinder {
    private SetChatHistoryActivity target;

    public SetChatHistoryActivity_ViewBinding(SetChatHistoryActivity target, View source) {
        this.target = target;

        // The unqualified R is com.talvotro.qqsweet.R; rl_back resolves through
        // com.zhihu.matisse.R, and the toolbar and row IDs through the app's own R.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Each of the three rows must exist as a RelativeLayout, or construction throws with the
        // quoted field name.
        target.browseChatList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.browse_chat_list, "field 'browseChatList'", RelativeLayout.class);
        target.chatExport = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.chat_export, "field 'chatExport'", RelativeLayout.class);
        target.cleanChatList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.clean_chat_list, "field 'cleanChatList'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SetChatHistoryActivity target = this.target;
        // A second unbind throws IllegalStateException instead of clearing already-cleared fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the activity's references to its views.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.browseChatList = null;
        target.chatExport = null;
        target.cleanChatList = null;
    }
}
