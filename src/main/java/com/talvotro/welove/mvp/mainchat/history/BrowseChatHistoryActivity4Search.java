/*
 * Shows chat history around a chosen point in a reverse-laid-out XRecyclerView over the user's
 * chat background. In onCreate, ChatHistoryPresenter.create(this) runs first; the presenter field
 * is only assigned through setPresenter and is used in setupRecyclerView and initData. Loading is
 * left to the presenter. Pull-to-refresh calls presenter.refresh and load-more calls
 * presenter.loadFromDb. In return, the activity offers list switches, completion calls and
 * screen-brightness control as ChatHistoryView. Brightness changes remember the window's first
 * value so recoverScreenBrightness can put it back.
 */
package com.talvotro.welove.mvp.mainchat.history;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.audio.UI.AudioPlayAnimationPopWindow;
import com.talvotro.welove.chat.adapter.ChatMultiTypeAdapter;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.background.BackgroundImageHelper;

import java.io.File;

public class BrowseChatHistoryActivity4Search extends ScreenLockBaseActivity implements ChatHistoryContract.ChatHistoryView {

    /**
     * Resource ids are taken from several R classes, and each must exist in
     * browse_chat_history_4_search or binding throws.
     */
    @BindView(R.id.home_activity) RelativeLayout homeActivity;
    @BindView(R.id.toolbar_layout) RelativeLayout toolbarLayout;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(com.talvotro.qqsweet.R.id.iv_back) ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back) RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title) TextView tvTitle;
    @BindView(R.id.xrv_chat_history_list) XRecyclerView xrvChatHistoryList;
    @BindView(R.id.history_feed_list_container) RelativeLayout historyFeedListContainer;

    private LinearLayoutManager layoutManager;

    private AudioPlayAnimationPopWindow audioAnimationDialog;

    /**
     * Window brightness captured just before the first change; it is only meaningful once
     * screenBrightnessChanged is true.
     */
    private float originalBrightness;

    /**
     * Set by the first setScreenBrightness call and never cleared, even after recovery.
     */
    private boolean screenBrightnessChanged;

    private ChatHistoryPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatHistoryPresenter.create(this);
        setContentView(R.layout.browse_chat_history_4_search);
        // Must come after setContentView and before initView, because initView reads the bound
        // views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void setPresenter(ChatHistoryContract.ChatHistoryPresenter presenter) {
        // The cast assumes the concrete ChatHistoryPresenter; any other implementation throws
        // ClassCastException.
        this.presenter = (ChatHistoryPresenter) presenter;
    }

    public void initComponent() {

    }

    private void setupToolbar() {
        if (null != toolbar) {
            tvTitle.setText(R.string.str_menu_title_chat);
            // Back taps go through onBackPressed rather than finish, so normal back handling
            // applies.
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity but still falls through to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setCommonBackground() {
        // Picks the container background from the saved background type; the numbers are used as
        // given. For example, a type of 40001 asks BackgroundImageHelper for file 0, while 41027
        // never reads a file.
        int chatBackgroundType = SettingsPrefs.getInstance().getChatBackgroundType();

        if (41027 == chatBackgroundType) {
            historyFeedListContainer.setBackgroundResource(R.drawable.theme_bg_default);
        } else {
            File backgroundFile = BackgroundImageHelper.getBackgroundFile(this, (
                    40001 == chatBackgroundType ? 0 : chatBackgroundType
            ));
            // A missing or unreadable file gives a null bitmap, which falls back to the default
            // theme drawable below.
            Bitmap bitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                historyFeedListContainer.setBackgroundDrawable(bitmapDrawable);
            } else {
                historyFeedListContainer.setBackgroundResource(R.drawable.theme_bg_default);
            }
        }

    }

    public void initView() {
        setupToolbar();

        setCommonBackground();

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // With reverseLayout, item 0 sits at the bottom of the list.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        xrvChatHistoryList.setLayoutManager(layoutManager);
        // A change duration of zero makes item updates appear at once, without a cross-fade.
        xrvChatHistoryList.getItemAnimator().setChangeDuration(0);
        xrvChatHistoryList.setLoadingMoreProgressStyle(23);
        xrvChatHistoryList.setRefreshModeAutoLoad(true);

        // Runs only after the layout manager is set, so the presenter finds a ready list.
        presenter.setUp();
    }

    public void initData() {
        // The presenter reads its starting point from the launching intent.
        presenter.initFromIntent(getIntent());
    }

    @Override
    public void setListRefreshEnabled(boolean enabled) {
        xrvChatHistoryList.setPullRefreshEnabled(enabled);
    }

    @Override
    public void setListLoadMoreEnabled(boolean enabled) {
        xrvChatHistoryList.setLoadingMoreEnabled(enabled);
    }

    @Override
    public void setListAdapter(ChatMultiTypeAdapter listAdapter) {
        xrvChatHistoryList.setAdapter(listAdapter);
    }

    public void refreshComplete() {
        xrvChatHistoryList.refreshComplete();
    }

    /**
     * Reached from the XRecyclerView refresh callback set in setListLoadListener.
     */
    protected void onRefresh(){
        presenter.refresh();
    }

    protected void onLoadMore(){
        presenter.loadFromDb();
    }

    @Override
    public void loadComplete() {
        xrvChatHistoryList.loadMoreComplete();
    }

    @Override
    public void setListLoadListener() {
        // The anonymous listener forwards to the activity's own protected methods, so both stay
        // overridable.
        xrvChatHistoryList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                BrowseChatHistoryActivity4Search.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                BrowseChatHistoryActivity4Search.this.onLoadMore();
            }
        });
    }

    @Override
    public void showLoadMore(boolean show) {
        xrvChatHistoryList.showLoadingMore(show);
    }

    @Override
    public boolean isScreenBrightnessChanged() {
        return screenBrightnessChanged;
    }

    @Override
    public AudioPlayAnimationPopWindow getAudioAnimationDialog() {
        return audioAnimationDialog;
    }

    @Override
    public void setAudioAnimationDialog(AudioPlayAnimationPopWindow audioAnimationDialog) {
        this.audioAnimationDialog = audioAnimationDialog;
    }

    @Override
    public float getScreenOriginBrightness() {
        return originalBrightness;
    }

    @Override
    public XRecyclerView getListView() {
        return xrvChatHistoryList;
    }

    /**
     * Saves the brightness in effect before the first change so it can be restored later.
     */
    @Override
    public void setScreenBrightness(float brightness) {
        // Example: the window at 0.4 and a request of 1.0 saves 0.4 as originalBrightness and
        // applies 1.0; a later request of 0.8 applies 0.8 and keeps 0.4.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        if (!screenBrightnessChanged) {
            originalBrightness = layoutParams.screenBrightness;
        }
        layoutParams.screenBrightness = brightness;
        getWindow().setAttributes(layoutParams);

        screenBrightnessChanged = true;
    }

    @Override
    public void recoverScreenBrightness() {
        // Restoring goes back through setScreenBrightness, which keeps originalBrightness as it
        // is since the flag is already set.
        if (screenBrightnessChanged)
            setScreenBrightness(originalBrightness);
    }

    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }
}
