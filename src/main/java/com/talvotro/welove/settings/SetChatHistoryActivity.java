/*
 * Settings page for chat history with three entries: browse by calendar, export, and clear all
 * chats. After the layout is bound, initComponent looks each entry up by ID and sets its click
 * action. Browse and export open their own activities, and clearing is handed to
 * ClearAllChatsHandler.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.export.ChatExportActivity;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.actions.ClearAllChatsHandler;

public class SetChatHistoryActivity extends ScreenLockBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.browse_chat_list)
    RelativeLayout browseChatList;

    @BindView(R.id.chat_export)
    RelativeLayout chatExport;

    @BindView(R.id.clean_chat_list)
    RelativeLayout cleanChatList;

    /**
     * Only calls the superclass; the screen keeps no state to refresh on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_chat_history_fragment);
        ButterKnife.bind(this);
        initToolbar();
        initComponent();
    }

    private void initToolbar(){
        // The title and back handler are set only when the toolbar was bound.
        if(toolbar != null){
            tvTitle.setText(R.string.chat_record);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v){
        onBackPressed();
    }

    public void initComponent() {
        // This local variable shadows the bound cleanChatList field but refers to the same view,
        // found by the same ID.
        RelativeLayout cleanChatList = (RelativeLayout) this.findViewById(R.id.clean_chat_list);
        // The clear action and its second argument, passed here as null, are handled inside
        // ClearAllChatsHandler.
        cleanChatList.setOnClickListener(new ClearAllChatsHandler(this, null));
        RelativeLayout chatRecordList = (RelativeLayout) this.findViewById(R.id.browse_chat_list);
        // Tapping the browse row opens ChatHistoryCalendarActivity on top of this screen.
        chatRecordList.setOnClickListener(this::openChatCalendar);
        RelativeLayout chatExport = (RelativeLayout) this.findViewById(R.id.chat_export);
        chatExport.setOnClickListener(this::openChatExport);
    }

    private void openChatCalendar(View view){
        startActivity(new Intent(this, ChatHistoryCalendarActivity.class));
    }

    /**
     * Starts ChatExportActivity with no extras; that activity decides what is exported.
     */
    private void openChatExport(View view){
        startActivity(new Intent(this, ChatExportActivity.class));
    }
}
