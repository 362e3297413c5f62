/*
 * Shows a screen for picking a group. The group list arrives as a LifeTabListResult in the intent
 * extra "list", and each of its tabs becomes one row with an image, a name and a description.
 * onCreate binds the views and sets the title and back action. It builds the list only if that
 * extra is present and of the right type. The inner adapter reads the tabs from that result on
 * every bind and count. Tapping a row returns its position to the caller as the extra "group" with
 * result code NewLifeActivity.RESULT_CODE_CHOOSE_GROUP, then closes the screen.
 */
package com.talvotro.welove.life.newlife;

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
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.util.List;

public class NewLifeGroupListActivity extends ScreenLockBaseActivity {

    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.rv_life_group_list)
    WeloveXRecyclerView rvLifeGroupList;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;


    /**
     * Stays null unless onCreate finds a LifeTabListResult extra, and the adapter is only created
     * in that case.
     */
    private LifeTabListResult tabListResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.layout_new_life_group_list);
        ButterKnife.bind(this);

        Intent intent = getIntent();

        initViews();

        Serializable serializableData = intent.getSerializableExtra("list");
        // If the extra is missing or of another type, no adapter is set and the list stays empty.
        if (serializableData != null && serializableData instanceof LifeTabListResult) {
            tabListResult = (LifeTabListResult) serializableData;
            initRecyclerView();
        }
    }

    /**
     * Overrides the platform method that takes a request code, but here the int is treated as the
     * chosen row position and sent back as the result.
     */
    @Override
    public void finishActivity(int groupPosition){
        Intent intent = new Intent();
        intent.putExtra("group", groupPosition);
        setResult(NewLifeActivity.RESULT_CODE_CHOOSE_GROUP, intent);
        finish();
    }

    private void initViews(){
        // The title and back handler are set only when the toolbar field was bound.
        if (toolbar != null) {
            tvTitle.setText(com.talvotro.welove.R.string.str_choose_group);
            rlBack.setOnClickListener(this::onBackClick);
        }

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void initRecyclerView() {
        rvLifeGroupList.setLayoutManager(new LinearLayoutManager(rvLifeGroupList.getContext(), LinearLayoutManager.VERTICAL, false));
        // Refresh and load-more are off because the full list comes from the intent.
        rvLifeGroupList.setPullRefreshEnabled(false);
        rvLifeGroupList.setLoadingMoreEnabled(false);
        rvLifeGroupList.setAdapter(new NewLifeGroupListAdapter(this, tabListResult));
    }

    private class NewLifeGroupListAdapter extends RecyclerView.Adapter {

        private NewLifeGroupListActivity activity;
        private LifeTabListResult tabListResult;


        public NewLifeGroupListAdapter(NewLifeGroupListActivity activity,
                                       LifeTabListResult listResult) {
            this.activity = activity;
            this.tabListResult = listResult;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent, viewType);
        }

        public NewLifeGroupListItemHolder inflateItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.talvotro.welove.R.layout.new_life_group_list_item_layout, parent, false);
            return new NewLifeGroupListItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int i) {
            // The cast holds because onCreateViewHolder always returns a
            // NewLifeGroupListItemHolder, whatever viewType is.
            bindItem((NewLifeGroupListItemHolder) itemHolder, i);
        }

        public void bindItem(NewLifeGroupListItemHolder itemHolder, int position) {
            List<LifeTabModel> tabs = tabListResult.getTabs();

            ImageLoader.with(NewLifeGroupListActivity.this)
                    .load(tabs.get(position).getImg())
                    .placeholder(com.talvotro.welove.R.drawable.entrance_default_icon)
                    .error(com.talvotro.welove.R.drawable.entrance_default_icon)
                    .into(itemHolder.newLifeGroupIcon);
            itemHolder.newLifeGroupTitle.setText(tabs.get(position).getName());
            itemHolder.newLifeGroupDescription.setText(tabs.get(position).getDesc());
            // The listener captures the position at bind time; tapping the third row, for example,
            // calls finishActivity(2), which returns group = 2.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finishActivity(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size straight from getTabs(), so that list must be non-null.
            return tabListResult.getTabs().size();
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity; ButterKnife.bind fills its three
     * fields through the generated binding class.
     */
    static class NewLifeGroupListItemHolder extends RecyclerView.ViewHolder {
        @BindView(com.talvotro.welove.R.id.new_life_group_icon)
        ImageView newLifeGroupIcon;

        @BindView(com.talvotro.welove.R.id.new_Life_group_title)
        TextView newLifeGroupTitle;
        @BindView(com.talvotro.welove.R.id.new_Life_group_description)
        TextView newLifeGroupDescription;

        NewLifeGroupListItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
