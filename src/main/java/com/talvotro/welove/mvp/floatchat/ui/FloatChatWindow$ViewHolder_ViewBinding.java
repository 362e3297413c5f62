/*
 * Fills the nine view fields of a FloatChatWindow.ViewHolder from the inflated float window layout
 * and nulls them on unbind. It is reached through ButterKnife.bind in the ViewHolder constructor.
 * FloatChatWindow runs that constructor in onCreateDialog before wiring click listeners and the
 * chat list, so those steps can rely on every field being set.
 */
package com.talvotro.welove.mvp.floatchat.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;

public class FloatChatWindow$ViewHolder_ViewBinding implements Unbinder {
    private FloatChatWindow.ViewHolder target;

    /**
     * If a view is missing or is of another class, the lookup fails here, inside onCreateDialog,
     * before the dialog is built.
     */
    public FloatChatWindow$ViewHolder_ViewBinding(FloatChatWindow.ViewHolder target, View source) {
        this.target = target;

        target.cdWindowContainer = Utils.findRequiredViewAsType(source, R.id.cd_window_container, "field 'cdWindowContainer'", RelativeLayout.class);
        target.rlWindowToolBar = Utils.findRequiredViewAsType(source, R.id.rl_window_tool_bar, "field 'rlWindowToolBar'", RelativeLayout.class);
        target.ivCloseWindow = Utils.findRequiredViewAsType(source, R.id.iv_close_window, "field 'ivCloseWindow'", ImageView.class);
        target.ivGoToChat = Utils.findRequiredViewAsType(source, R.id.iv_go_to_chat, "field 'ivGoToChat'", ImageView.class);
        target.rvChatList = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'rvChatList'", XRecyclerView.class);
        target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", ImageView.class);
        target.rlInputToolBar = Utils.findRequiredViewAsType(source, R.id.rl_input_tool_bar, "field 'rlInputToolBar'", RelativeLayout.class);
        target.etChat = Utils.findRequiredViewAsType(source, R.id.et_chat, "field 'etChat'", EditText.class);
        target.ivHideWindow = Utils.findRequiredViewAsType(source, R.id.iv_hide_window, "field 'ivHideWindow'", ImageView.class);
    }

    @Override
    public void unbind() {
        FloatChatWindow.ViewHolder target = this.target;
        // The target reference is cleared just below, so repeating unbind throws instead of
        // nulling an already released holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cdWindowContainer = null;
        target.rlWindowToolBar = null;
        target.ivCloseWindow = null;
        target.ivGoToChat = null;
        target.rvChatList = null;
        target.btnSend = null;
        target.rlInputToolBar = null;
        target.etChat = null;
        target.ivHideWindow = null;
    }
}
