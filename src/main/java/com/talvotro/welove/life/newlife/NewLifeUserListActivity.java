/*
 * Shows one of three feed lists, picked by an int section code from the intent: published, liked,
 * or tell. Pages come from the server into one feeds list that the adapter also holds. onCreate
 * reads the optional tabs payload and the section, sets the title, builds the list, shows a
 * loading state and requests the first page. Pull-to-refresh and retry reload from the start and
 * replace feeds; load-more appends a page, using a cursor taken from the current list. Results
 * from the image viewer or the detail screen update the like state of one feed in place.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.billy.android.loading.Gloading;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.life.newlife.adapter.NewLifeUserCenterAdapter;
import com.talvotro.welove.rxapi.newLife.request.LifeMyMarkReq;
import com.talvotro.welove.rxapi.newLife.request.LifeMyPublishReq;
import com.talvotro.welove.rxapi.newLife.request.LifeTellListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorForLifeActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chosen section survives recreation because onSaveInstanceState writes it under the same key
 * that the intent uses.
 */
public class NewLifeUserListActivity extends ScreenLockBaseActivity {

    private static final String TAG = NewLifeUserListActivity.class.getName();

    /**
     * Key for both the intent extra and the saved-state entry that hold the section code.
     */
    public static final String INTENT_KEY_SECTION_TYPE = "section_type";

    /**
     * Section codes. Any other value leaves the title unset and makes both page loaders submit
     * nothing, so the screen stays in its loading state.
     */
    public static final int SECTION_TYPE_PUBLISH = 102;
    public static final int SECTION_TYPE_LIKE = 103;
    public static final int SECTION_TYPE_TELL = 104;

    /**
     * ButterKnife.bind in onCreate fills these fields. They are not private, so the binding class
     * can assign them directly.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    @BindView(com.talvotro.welove.R.id.rv_new_life_user_center)
    WeloveXRecyclerView rvNewLifeUserCenter;
    @BindView(com.talvotro.welove.R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * Starts as the published section, is then replaced by the intent value, and finally by saved
     * state if there is any.
     */
    private int sectionType = SECTION_TYPE_PUBLISH;

    private NewLifeUserCenterAdapter adapter;

    /**
     * Created on first use by ensureStatusLayout and null before the first show call.
     */
    private Gloading.Holder statusLayout;
    /**
     * One list shared with the adapter. setupRecyclerView passes this instance to the adapter,
     * each page callback changes it and then hands it back through setFeeds, and onActivityResult
     * indexes into it by position.
     */
    private List<LifeFeedListResult.LifeFeeds> feeds;
    /**
     * Optional tabs payload passed on to the adapter. It stays null when the "tabs" extra is
     * missing or has another type.
     */
    private LifeTabListResult tabListResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.talvotro.welove.R.layout.new_life_user_center_list_layout);

        // Views must be bound before setupTitle and setupRecyclerView use them.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra("tabs");
        if (serializableExtra != null && serializableExtra instanceof LifeTabListResult) {
            tabListResult = (LifeTabListResult) serializableExtra;
        }
        sectionType = intent.getIntExtra(INTENT_KEY_SECTION_TYPE, SECTION_TYPE_PUBLISH);
        // A recreated activity takes the saved section instead of the intent value.
        if (savedInstanceState != null) {
            sectionType = savedInstanceState.getInt(INTENT_KEY_SECTION_TYPE);
        }
        initToolbar();
        // setupRecyclerView must run before loadFirstPage, because the page callbacks write to the
        // feeds list and adapter that it creates.
        setupRecyclerView();
        showLoading();
        loadFirstPage();
    }

    private void initToolbar() {
        setupTitle();
    }

    /**
     * Sets the title text from the section and attaches the back handler, but only when the
     * toolbar view is present.
     */
    private void setupTitle() {
        if (toolbar != null) {
            if (sectionType == SECTION_TYPE_PUBLISH) {
                tvTitle.setText(com.talvotro.welove.R.string.life_v2_user_center_publish_section);
            } else if (sectionType == SECTION_TYPE_LIKE) {
                tvTitle.setText(com.talvotro.welove.R.string.life_tab_like_list);
            } else if (sectionType == SECTION_TYPE_TELL) {
                String string_format;
                // For the tell section, the repost format string is filled with the default "he"
                // name when the peer user is male and the "she" name otherwise.
                if (UserSpaceData.getInstance().getPeerUser().isMale()) {
                    string_format = String.format(getResources().getString(com.talvotro.welove.R.string.life_v2_user_center_repost), ResourceUtil.getStr(com.talvotro.welove.R.string.str_default_username_he));
                } else {
                    string_format = String.format(getResources().getString(com.talvotro.welove.R.string.life_v2_user_center_repost), ResourceUtil.getStr(com.talvotro.welove.R.string.str_default_username_she));
                }
                tvTitle.setText(string_format);
            }


            // Sends the back area's clicks to onBackPressed, so they act like the system back key.
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLifeUserListActivity.this.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_KEY_SECTION_TYPE, sectionType);
    }

    /**
     * Builds one request per section with a new subscriber. On success the list is rebuilt from
     * scratch, the pull-to-refresh indicator is ended, and the empty or content state is shown.
     * Called from onCreate, from pull-to-refresh and from the retry action.
     */
    private void loadFirstPage() {
        if (sectionType == SECTION_TYPE_PUBLISH) {
            LifeMyPublishReq lifeMyPublishReq = new LifeMyPublishReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleFeeds((LifeFeedListResult) o);
                }

                public void handleFeeds(LifeFeedListResult result) {
                    // Clearing first keeps a refresh from appending a second copy of the first
                    // page to the list already shown.
                    feeds.clear();
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.refreshComplete();
                    // A first page with no feeds shows the empty state instead of the list.
                    if (feeds.size() < 1) {
                        showEmptyView();
                    } else {
                        showContent();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showError();

                    if (e instanceof ApiException2) {
                        ApiException2 ae = (ApiException2) e;
                        // codes 1501..1599 are passed through the handler chain
                        if (ae.getErrorCode() > 1500 && ae.getErrorCode() <= 1599) {
                            // The chain runs from the dispatcher to the account handler, which is
                            // bound to this activity, and then to a toast handler given an empty
                            // string. handleError enters at the dispatcher.
                            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeUserListActivity.this);
                            ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                            errorDispatcher.setNextHandler(accountErrorHandler);
                            accountErrorHandler.setNextHandler(toastErrorHandler);
                            errorDispatcher.handleError(e);
                        }
                    }
                }

            }, this);
            // Time 0 asks for the first page of the published list. Later pages pass the time of
            // the last loaded feed instead.
            lifeMyPublishReq.setTime(0L);
            RequestExecutor.getInstance().submit(lifeMyPublishReq);
        } else if (sectionType == SECTION_TYPE_LIKE) {
            LifeMyMarkReq lifeMyMarkReq = new LifeMyMarkReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleFeeds((LifeFeedListResult) o);
                }

                public void handleFeeds(LifeFeedListResult result) {
                    feeds.clear();
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.refreshComplete();
                    if (feeds.size() < 1) {
                        showEmptyView();
                    } else {
                        showContent();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showError();

                    if (e instanceof ApiException2) {
                        ApiException2 ae = (ApiException2) e;
                        if (ae.getErrorCode() > 1500 && ae.getErrorCode() <= 1599) {
                            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeUserListActivity.this);
                            ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                            errorDispatcher.setNextHandler(accountErrorHandler);
                            accountErrorHandler.setNextHandler(toastErrorHandler);
                            errorDispatcher.handleError(e);
                        }
                    }
                }

            }, this);
            // Offset 0 starts the marked list from its beginning.
            lifeMyMarkReq.setBegin(0);
            RequestExecutor.getInstance().submit(lifeMyMarkReq);
        } else if (sectionType == SECTION_TYPE_TELL) {
            LifeTellListReq lifeTellListReq = new LifeTellListReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleFeeds((LifeFeedListResult) o);
                }

                public void handleFeeds(LifeFeedListResult result) {
                    // Unlike the other two sections, content is shown before the feeds are set,
                    // and is then replaced by the empty state if the page has no feeds.
                    showContent();
                    feeds.clear();
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.refreshComplete();
                    if (feeds.size() < 1) {
                        showEmptyView();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showError();

                    if (e instanceof ApiException2) {
                        ApiException2 ae = (ApiException2) e;
                        if (ae.getErrorCode() > 1500 && ae.getErrorCode() <= 1599) {
                            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeUserListActivity.this);
                            ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                            errorDispatcher.setNextHandler(accountErrorHandler);
                            accountErrorHandler.setNextHandler(toastErrorHandler);
                            errorDispatcher.handleError(e);
                        }
                    }
                }

            }, this);
            // Offset 0 starts the tell list from its beginning.
            lifeTellListReq.setBegin(0);
            RequestExecutor.getInstance().submit(lifeTellListReq);
        }
    }

    /**
     * Appends the next page without clearing. A failure only marks the load-more footer as failed
     * and leaves both the list and the status state unchanged. The cursor is read from feeds when
     * the request is built.
     */
    private void loadNextPage() {
        if (sectionType == SECTION_TYPE_PUBLISH) {
            LifeMyPublishReq lifeMyPublishReq = new LifeMyPublishReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleFeeds((LifeFeedListResult) o);
                }

                public void handleFeeds(LifeFeedListResult result) {
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.loadMoreComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    rvNewLifeUserCenter.loadMoreError();
                }
            }, this);
            // The published list pages by time: the cursor is the time of the last loaded feed, so
            // feeds must hold at least one entry here.
            lifeMyPublishReq.setTime(feeds.get(feeds.size() - 1).getTime());
            RequestExecutor.getInstance().submit(lifeMyPublishReq);
        } else if (sectionType == SECTION_TYPE_LIKE) {
            LifeMyMarkReq lifeMyMarkReq = new LifeMyMarkReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleFeeds((LifeFeedListResult) o);
                }

                public void handleFeeds(LifeFeedListResult result) {
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.loadMoreComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    rvNewLifeUserCenter.loadMoreError();
                }

            }, this);
            // The marked and tell lists page by offset. With 20 feeds loaded, begin is set to 20,
            // which is the count already held.
            lifeMyMarkReq.setBegin(feeds.size());
            RequestExecutor.getInstance().submit(lifeMyMarkReq);
        } else if (sectionType == SECTION_TYPE_TELL) {
            LifeTellListReq lifeTellListReq = new LifeTellListReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleFeeds((LifeFeedListResult) o);
                }

                public void handleFeeds(LifeFeedListResult result) {
                    feeds.addAll(result.getFeeds());
                    adapter.setFeeds(feeds);
                    rvNewLifeUserCenter.loadMoreComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    rvNewLifeUserCenter.loadMoreError();
                }

            }, this);
            lifeTellListReq.setBegin(feeds.size());
            RequestExecutor.getInstance().submit(lifeTellListReq);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePageIndicatorForLifeActivity.REQUEST_CODE_IMAGE) {
            if (resultCode == RESULT_OK) {
                boolean isLike = data.getBooleanExtra(ImagePageIndicatorForLifeActivity.IS_LIKE, false);
                int likeCount = data.getIntExtra(ImagePageIndicatorForLifeActivity.LIKE_COUNT, 0);
                int position = data.getIntExtra("feed_position", 0);
                feeds.get(position).setLikeCnt(likeCount);
                // Stores the flag as 1 when isLike is true and 0 when it is false.
                feeds.get(position).setIsLike(isLike ? 1 : 0);
                adapter.replaceFeedsSilently(feeds);
            }
        } else if (requestCode == NewLifeActivity.REQUEST_CODE_FEED_DETAIL) {
            if (resultCode == RESULT_OK) {
                boolean isLike = data.getBooleanExtra(ImagePageIndicatorForLifeActivity.IS_LIKE, false);
                int likeCount = data.getIntExtra(ImagePageIndicatorForLifeActivity.LIKE_COUNT, 0);
                int position = data.getIntExtra("feed_position", 0);
                feeds.get(position).setLikeCnt(likeCount);
                feeds.get(position).setIsLike(isLike ? 1 : 0);
                adapter.replaceFeedsSilently(feeds);
            }
        }
    }

    /**
     * Builds a vertical list with both pull-to-refresh and load-more turned on. The feeds list is
     * created here, and the adapter gets that same instance.
     */
    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvNewLifeUserCenter.getContext(), LinearLayoutManager.VERTICAL, false);
        rvNewLifeUserCenter.setLayoutManager(linearLayoutManager);
        rvNewLifeUserCenter.setPullRefreshEnabled(true);
        rvNewLifeUserCenter.setLoadingMoreProgressStyle(7);
        rvNewLifeUserCenter.setLoadingMoreEnabled(true);
        feeds = new ArrayList<>();
        // The cast holds because feeds was created as an ArrayList on the line above.
        adapter = new NewLifeUserCenterAdapter(this, (ArrayList<LifeFeedListResult.LifeFeeds>) feeds, tabListResult);
        rvNewLifeUserCenter.setAdapter(adapter);

        // Refresh restarts from the first page, and load-more appends a page through loadNextPage.
        rvNewLifeUserCenter.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * Wraps rlContent once with the default Gloading setup; its retry action reloads the first
     * page. Every show method calls this first, so whichever state is shown first creates the
     * holder.
     */
    private void ensureStatusLayout() {
        if (statusLayout == null) {
            statusLayout = Gloading.getDefault().wrap(rlContent).withRetry(new Runnable() {
                @Override
                public void run() {
                    retryLoad();
                }
            });
        }
    }

    /**
     * Retry goes through loadFirstPage, so whatever feeds were held are replaced.
     */
    private void retryLoad() {
        WeloveLog.d(TAG, "onLoadRetry");

        loadFirstPage();
    }

    /**
     * Called once in onCreate, before the first request is submitted.
     */
    private void showLoading() {
        WeloveLog.d(TAG, "showLoading");

        ensureStatusLayout();
        statusLayout.showLoading();
    }

    /**
     * Shown after a first page arrives with at least one feed, or right away for the tell section.
     */
    private void showContent() {
        WeloveLog.d(TAG, "showLoadSuccess");

        ensureStatusLayout();
        statusLayout.showLoadSuccess();
    }

    /**
     * Shown on any first-page failure. The holder's retry then leads back to retryLoad.
     */
    private void showError() {
        WeloveLog.d(TAG, "showLoadFailed");

        ensureStatusLayout();
        statusLayout.showLoadFailed();
    }

    /**
     * Shown when a first page comes back with no feeds.
     */
    private void showEmptyView() {
        WeloveLog.d(TAG, "showEmpty");

        ensureStatusLayout();
        statusLayout.showEmpty();
    }

}
