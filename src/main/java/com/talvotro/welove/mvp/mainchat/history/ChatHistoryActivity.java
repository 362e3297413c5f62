/*
 * Lets the user search chat messages as they type, and links to the calendar and photo views of
 * the chat. Each text change either hides the results panel when the text is empty or runs a
 * database query on an IO thread. The result is shown on the main thread only if the search text
 * still matches that query. Tapping a result opens BrowseChatHistoryActivity4Search with the
 * item's time parsed in the server time zone. onCreate also makes sure ChatManager is initialized
 * before starting it, and refreshes daily feed counts.
 */
package com.talvotro.welove.mvp.mainchat.history;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.ChatManager;
import com.talvotro.welove.chat.feed.LoveFeedListDao;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.pair.ChatImageListActivity;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 聊天记录搜索页面
 */

public class ChatHistoryActivity extends ScreenLockBaseActivity implements HistoryItemClickListener {


    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_btn_cancel)
    TextView tvBtnCancel;
    @BindView(R.id.tv_calendar)
    TextView tvCalendar;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.rl_search_result)
    RelativeLayout rlSearchResult;
    @BindView(R.id.rv_search_result)
    WeloveXRecyclerView rvSearchResult;
    @BindView(R.id.tv_search_no_result)
    TextView tvSearchNoResult;

    /**
     * Source of search results, created in onCreate before any search can run.
     */
    LoveFeedListDao searchRepository;

    private ChatHistoryAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        ScreenUtil.changeStatusBarTextColor(this, false);
        ButterKnife.bind(this);
        searchRepository = new LoveFeedListDao();
        initRecyclerView();
        initListeners();

        // init only runs on first use, so ChatManager.getInstance() below has an instance to
        // return.
        if (!ChatManager.isInitialized()) {
            ChatManager.init(getApplication().getApplicationContext());
        }

        ChatManager.getInstance().start();

        new ChatFeedDao().refreshDailyFeedCounts();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvSearchResult.getContext());
        rvSearchResult.setLayoutManager(layoutManager);

        // Results come back as one complete list per query, so paging and pull-to-refresh are
        // turned off.
        rvSearchResult.setPullRefreshEnabled(false);
        rvSearchResult.setLoadingMoreEnabled(false);

        // The activity is passed for both arguments; it also acts as the HistoryItemClickListener
        // that receives onItemClick.
        chatAdapter = new ChatHistoryAdapter(this, this);

        rvSearchResult.setAdapter(chatAdapter);
    }

    private void initListeners() {
        tvCalendar.setOnClickListener(this::onCalendarClick);
        tvPhoto.setOnClickListener(this::onPhotoClick);
        tvBtnCancel.setOnClickListener(this::onCancelClick);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();

                // Clearing the text hides the whole results panel instead of running an empty
                // query.
                if (TextUtils.isEmpty(key)) {
                    rlSearchResult.setVisibility(View.GONE);
                } else {
                    search(key);
                }
            }
        });
    }

    private void onCalendarClick(View v) {
        startActivity(new Intent(this, ChatCalendarActivity.class));
    }

    private void onPhotoClick(View v) {
        startActivity(new Intent(this, ChatImageListActivity.class));
    }

    private void onCancelClick(View v) {
        finish();
    }

    /**
     * Each keystroke starts a new query; results of earlier queries are not cancelled, and a
     * result whose query no longer matches the search text is ignored.
     */
    private void search(final String key) {
        // Repeats the empty check so the method is harmless if called from elsewhere.
        if (null == key || key.length() <= 0)
            return;
        Observable.just(key)
                .map(new Func1<String, List<BaseItem>>() {
                    @Override
                    public List<BaseItem> call(String key) {
                        // Runs on the IO scheduler set below, so the query stays off the main
                        // thread.
                        return searchRepository.queryFeedList(key);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<List<BaseItem>>() {
                    @Override
                    public void call(List<BaseItem> data) {
                        // Example: typing "ab" then "abc" starts two queries; if the "ab" result
                        // arrives after the text reads "abc", it is dropped.
                        if (!key.equals(etSearch.getText().toString()))
                            return;
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("data size from db " + (data == null ? 0 : data.size()));
                        }

                        // A null or empty result keeps the panel visible but shows the no-result
                        // text, with the key in quotes filled into the string resource.
                        if (null == data || data.size() <= 0) {
                            rlSearchResult.setVisibility(View.VISIBLE);
                            rvSearchResult.setVisibility(View.GONE);
                            tvSearchNoResult.setText(String.format(getResources().getString(R.string.search_no_result_tips), "\"" + key + "\""));
                        } else {
                            if (data.size() > 0) {
                                chatAdapter.setItems(data);
                                rlSearchResult.setVisibility(View.VISIBLE);
                                rvSearchResult.setVisibility(View.VISIBLE);
                            } else {
                                rlSearchResult.setVisibility(View.VISIBLE);
                                rvSearchResult.setVisibility(View.GONE);
                                tvSearchNoResult.setText(String.format(getResources().getString(R.string.search_no_result_tips), "\"" + key + "\""));
                            }
                        }
                    }
                });
    }

    /**
     * Opens the history browser at the tapped item's time.
     */
    @Override
    public void onItemClick(BaseItem item) {
        Intent intent = new Intent(this, BrowseChatHistoryActivity4Search.class);
        // The time travels under "feed_time"; BrowseChatHistoryActivity4Search hands its intent to
        // presenter.initFromIntent.
        intent.putExtra("feed_time", DateUtil.parseTime(item.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone()));
        startActivity(intent);
    }
}
