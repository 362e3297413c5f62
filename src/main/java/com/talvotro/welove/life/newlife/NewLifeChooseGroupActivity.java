/*
 * Lets the user pick one group from a list passed in through the intent, then publishes a post to
 * that group. onCreate reads the post's title, content and photo ids, an isTell flag and the
 * serialized tab list from the intent. It builds the RecyclerView only when that list is present,
 * then wires the OK button. The adapter records the tapped row's position and tab id. OK reads
 * that tab id and sends the publish request through ApiClient. On success it optionally sends a
 * chat message, returns the checked position as the result, posts an event, clears the saved draft
 * and finishes. The OK button is disabled while a request is pending, and each of the three
 * callbacks turns it back on.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxapi.newLife.response.NewlifePostReceive;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.io.Serializable;
import java.util.List;

public class NewLifeChooseGroupActivity extends ScreenLockBaseActivity {
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back) RelativeLayout rlBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.toolbar) Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.rv_life_group_list) RecyclerView rvLifeGroupList;
    @BindView(com.talvotro.welove.R.id.tv_ok) TextView tvOk;
    /**
     * Set only when the intent carries a LifeTabListResult. The adapter reads its tabs on every
     * bind and count.
     */
    private LifeTabListResult tabListResult;
    /**
     * Stays null when no list arrived, and the OK handler treats that the same as no selection.
     */
    GroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.layout_new_life_choose_group);
        // Binding must follow setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        final Serializable serializable = intent.getSerializableExtra("list");
        final String title = intent.getStringExtra("title");
        final String content = intent.getStringExtra("content");
        final String photoIds = intent.getStringExtra("photoIds");
        boolean isTell = intent.getBooleanExtra("isTell", false);
        // Without a LifeTabListResult no adapter is created, so the list stays empty and every OK
        // tap shows the prompt message.
        if (serializable != null && serializable instanceof LifeTabListResult) {
            LifeTabListResult tabListResult = (LifeTabListResult) serializable;
            this.tabListResult = tabListResult;
            initRecyclerView();
        }
        initToolbar();

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab id of 0 or below counts as no choice. selectedTabId starts at 0, so the
                // prompt shows until a row has been tapped.
                if (adapter == null || adapter.getSelectedTabId() <= 0) {
                    ResourceUtil.showMsg("请选择一个小组");
                } else {
                    // Disabling the button blocks duplicate publishes while the request is in
                    // flight. The success, network-unavailable and failure callbacks each
                    // re-enable it.
                    tvOk.setClickable(false);

                    ApiClient apiClient = new ApiClient();
                    apiClient.setListener(new RequestCallback() {
                        @Override
                        public void onRequestSucceed(BaseReceive receive, int statusCode, Object info) {
                            ResourceUtil.showMsg(com.talvotro.welove.R.string.str_send_succeed);
                            tvOk.setClickable(true);
                            if (isTell) {
                                String chatMsg;
                                // The chat text is capped at 40 characters. For example,
                                // 55-character content is cut to its first 40 by substring(0, 40),
                                // while content of 40 characters or fewer passes unchanged.
                                if (content.length() > 40) {
                                    chatMsg = content.substring(0, 40);
                                } else {
                                    chatMsg = content;
                                }
                                // The success receive is cast to NewlifePostReceive so that its
                                // feed id can be attached to the chat message about the new post.
                                NewlifePostReceive newlifePostReceive = (NewlifePostReceive)receive;
                                ChatMessageSender.sendChatMessage(getApplicationContext(), title, chatMsg, newlifePostReceive.getFeedId());
                            }
                            Intent intent = new Intent();
                            // The result carries the adapter's checked row position, not the tab
                            // id. It cannot be -1 here, because a tab id above 0 is only set in
                            // the same click handler that sets checkedPosition.
                            intent.putExtra("group", adapter.getCheckedPosition());
                            setResult(Activity.RESULT_OK, intent);
                            // Posts the current user's id through the event dispatcher before the
                            // draft is cleared and the screen closes.
                            EventDispatcher.getInstance().post(UserSpaceData.getInstance().getCurUserId());
                            UserLocalSettings.getInstance().clearNewLifeDraft();
                            finish();
                        }

                        @Override
                        public void onNetworkUnavailable(int statusCode, int errorCode, Object info) {
                            tvOk.setClickable(true);
                            ResourceUtil.showMsg(com.talvotro.welove.R.string.ab_group_publish_failed);
                        }

                        @Override
                        public void onRequestFailed(BaseReceive receive, int statusCode, Object info) {
                            tvOk.setClickable(true);
                            // The server's own error message is preferred. A null receive falls
                            // back to the generic publish-failed string.
                            if (receive != null) {
                                ResourceUtil.showMsg(receive.getErrorMsg());
                            } else {
                                ResourceUtil.showMsg(com.talvotro.welove.R.string.ab_group_publish_failed);
                            }
                        }
                    });
                    apiClient.setRequestCode(1);
                    // The isTell flag is sent as 1 or 0 along with the tab id that the adapter
                    // currently holds.
                    apiClient.publishNewlife(title, content, photoIds.toString(), isTell ? 1 : 0,
                        adapter.getSelectedTabId());
                }
            }
        });
    }

    @Override
    public void finishActivity(int group) {
        Intent intent = new Intent();
        intent.putExtra("group", group);
        setResult(NewLifeActivity.RESULT_CODE_CHOOSE_GROUP, intent);
        finish();
    }

    private void initToolbar() {
        // The title text and the back handler are set only when the toolbar view was bound.
        if (toolbar != null) {
            tvTitle.setText(com.talvotro.welove.R.string.str_choose_group);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void initRecyclerView() {
        // A vertical, non-reversed list, so row positions run top to bottom in tab order.
        rvLifeGroupList.setLayoutManager(new LinearLayoutManager(rvLifeGroupList.getContext(), RecyclerView.VERTICAL, false));
        adapter = new GroupListAdapter(this, tabListResult);
        rvLifeGroupList.setAdapter(adapter);
    }

    /**
     * Being static, the holder keeps no reference to the activity. ButterKnife fills its four
     * fields from the row view when the holder is constructed.
     */
    static class NewLifeGroupListItemHolder extends RecyclerView.ViewHolder {
        @BindView(com.talvotro.welove.R.id.new_life_group_icon) ImageView newLifeGroupIcon;
        @BindView(com.talvotro.welove.R.id.new_Life_group_title) TextView newLifeGroupTitle;
        @BindView(com.talvotro.welove.R.id.new_Life_group_description) TextView newLifeGroupDescription;
        @BindView(com.talvotro.welove.R.id.iv_gorup_check) ImageView ivGorupCheck;

        NewLifeGroupListItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shows one row per tab and tracks a single choice. checkedPosition is the selected row,
     * previousPosition is the last row tapped, and selectedTabId is that row's tab id.
     */
    private class GroupListAdapter extends RecyclerView.Adapter {
        private NewLifeChooseGroupActivity activity;
        private LifeTabListResult tabListResult;
        private List<LifeTabModel> tabs;
        /**
         * 0 means no tab has been picked. The two positions use -1 for "no row".
         */
        private int selectedTabId = 0;
        private int checkedPosition = -1;
        private int previousPosition = -1;

        public GroupListAdapter (NewLifeChooseGroupActivity activity, LifeTabListResult tabListResult) {
            super();
            this.activity = activity;
            this.tabListResult = tabListResult;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        public NewLifeGroupListItemHolder inflateItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.talvotro.welove.R.layout.new_life_choose_group_item_layout, parent, false);
            return new NewLifeGroupListItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NewLifeGroupListItemHolder) holder, position);
        }

        public void bindItem(final NewLifeGroupListItemHolder holder, final int position) {
            // The tab list is re-read from the result on every bind, so it reflects whatever the
            // result object holds at that moment.
            tabs = tabListResult.getTabs();
            ImageLoader.with(NewLifeChooseGroupActivity.this).load(tabs.get(position).getImg())
                .placeholder(com.talvotro.welove.R.drawable.entrance_default_icon)
                .error(com.talvotro.welove.R.drawable.entrance_default_icon).into(holder.newLifeGroupIcon);
            holder.newLifeGroupTitle.setText(tabs.get(position).getName());
            // Holders are recycled, so every row other than the checked one hides its check mark
            // here. This resets a mark left over from a row the holder showed earlier.
            if (position != checkedPosition) {
                holder.ivGorupCheck.setVisibility(View.GONE);
            }
            holder.newLifeGroupDescription.setText(tabs.get(position).getDesc());
            // Tapping row 2 and then row 5 works like this. The second tap sets checkedPosition to
            // 5 and calls notifyItemChanged(2), so row 2 rebinds and hides its mark. Row 5 then
            // shows its mark, selectedTabId takes tab 5's id, and previousPosition becomes 5.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedPosition = position;
                    if (previousPosition != -1) {
                        notifyItemChanged(previousPosition);
                    }
                    holder.ivGorupCheck.setVisibility(View.VISIBLE);
                    selectedTabId = tabs.get(position).getTabId();
                    previousPosition = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read straight from the result's tab list on every call, so the list
            // must be set before the RecyclerView asks for it.
            return tabListResult.getTabs().size();
        }

        public int getSelectedTabId() {
            return selectedTabId;
        }

        public int getCheckedPosition() {
            return checkedPosition;
        }
    }
}
