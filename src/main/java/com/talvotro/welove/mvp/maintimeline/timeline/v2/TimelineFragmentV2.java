/*
 * Runs the timeline screen: a feed list with cover photos, a title bar that fades in as the list
 * scrolls, an emoticon comment input, and confirm dialogs for deletions. It is the view side of a
 * presenter contract. Loading, paging, sending and deleting go through the presenter, and the
 * results come back through showFeeds, onCommentSent, removeComment and showPlaceholder. Listeners
 * update shared fields: the selected feed for commenting and the accumulated scroll offset.
 * Push-cache entries written after refreshes are queried again in onResume, which triggers reloads
 * and badge refreshes on the host MainTimelineActivity.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talvotro.welove.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.mvp.maincover.cover.RightBelowOffsetStyle;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.mvp.maintimeline.timeline.TimelineContract;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgenumber2.PushMessage;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.timeline.TimelineGuideActivity;
import com.talvotro.welove.timeline.TimelinePostFeedActivity;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.WeloveLoadingViewV2;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;

/**
 * The adapter, swipe layout, emoticon bar, chooser dialog and loading view all call back into this
 * one object through these interfaces.
 */
public class TimelineFragmentV2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SimpleChooserDialogFragment.ChooseListener, TimelineContract.TimelineView, XhsEmoticonsKeyBoardTimeLine.TimelineReplayTextDoneListener, WeloveLoadingViewV2.LoadingV2Listener {
    private static final String TAG = TimelineFragmentV2.class.getSimpleName();
    /**
     * Set only through setPresenter, so it can be null, and every use below checks for that first.
     */
    private TimelineContract.TimelinePresenter presenter;

    @BindView(R.id.timeline_list_container)
    XhsEmoticonsKeyBoardTimeLine ekBar;

    @BindView(R.id.cl_timeline)
    CoordinatorLayout clTimeline;
    @BindView(R.id.fab_post_feed)
    FloatingActionButton fabPostFeed;
    @BindView(R.id.srl_timeline)
    SwipeRefreshLayout srlTimeline;
    @BindView(R.id.rv_feeds)
    WeloveXRecyclerView rvTimeline;
    @BindView(R.id.rl_placeholder)
    RelativeLayout rlPlaceholder;
    @BindView(R.id.welove_loading_view)
    WeloveLoadingViewV2 weloveLoadingView;
    private android.widget.TextView btnSend;

    private TimelineFeedRVAdapter feedAdapter;

    private ChatEditText etChat;
    private RelativeLayout ekBarViewsLayout;
    Unbinder unbinder;

    private PageSetAdapter pageSetAdapter;
    /**
     * The selection fields are written together by showCommentInput. onTextDone later sends to
     * selectedFeedId, and addCommentToFeed appends the new comment to selectedFeed.
     * selectedPosition stays -1 until a feed is picked.
     */
    private TimelineFeedListV5.FeedsBean selectedFeed;
    private long selectedFeedId;
    private int selectedPosition = -1;

    /**
     * Assigned in onAttach only when the host is a MainTimelineActivity, and updateScrollEffects
     * calls it without a null check.
     */
    private TimelineBarStyleListener styleListener;

    /**
     * Running total of vertical scroll deltas from onScrolled, reset to 0 by scrollToTop. It is
     * not clamped; only the value passed on to updateScrollEffects is.
     */
    private int scrollOffset = 0;
    private boolean notAtTop = false;

    @Override
    public void showContent() {

    }

    @Override
    public void setPresenter(TimelineContract.TimelinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimelinePresenter.create(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and bound with ButterKnife. The returned Unbinder is kept so
        // onDestroyView can clear the @BindView fields.
        View view = inflater.inflate(R.layout.fragment_timeline, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showGuide();
        setupRecyclerView();
        setupFab();
        startRefresh();
        weloveLoadingView.setListener(this);
        weloveLoadingView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerFeedPushListener();
        registerCommentPushListener();
        BadgeDisplayManager.getInstance().clearTimelineBadge();
    }

    private void onPostFeedClick(View view) {
        openPostFeed();
    }

    private void setupFab() {
        // Setting up the emoticon bar here means etChat, btnSend and ekBarViewsLayout exist before
        // any reply click reaches showCommentInput.
        fabPostFeed.setOnClickListener(this::onPostFeedClick);
        setupEmoticonBar();
    }

    /**
     * Finds the input views inside ekBar and hides the input row until a feed is chosen. It fills
     * the pager with emoji pages and then kaomoji pages, and registers this fragment for send
     * events.
     */
    private void setupEmoticonBar() {
        ekBar.setNeedEdit(true);
        etChat = (ChatEditText) ekBar.findViewById(R.id.et_chat);
        ekBarViewsLayout = (RelativeLayout) ekBar.findViewById(R.id.ek_bar_views_layout);
        btnSend = (TextView) ekBar.findViewById(R.id.btn_send);
        ekBarViewsLayout.setVisibility(View.GONE);
        pageSetAdapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        ekBar.setAdapter(pageSetAdapter);
        ekBar.setTextDoneListener(this);

        // The cached draft is restored before the watcher is added, so restoring it does not write
        // it back. After that, every edit is saved to InputCacheManager, so an unsent comment
        // survives leaving the screen.
        etChat.setText(InputCacheManager.getInstance().getTimelineCommentInputCache());
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                InputCacheManager.getInstance().setTimelineCommentInputCache(s.toString());
            }
        });
    }

    /**
     * Created as a field initializer, so it exists before setupEmoticonBar passes it to the page
     * builders. Delete clicks remove text through deleteEmoticon for either type. Insert clicks
     * pass the emoji through EmoticonUtil wrapping, while kaomoji text goes in as is.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if(isDelBtn){
                if(actionType == Constants.EMOTICON_CLICK_EMOJI){
                    deleteEmoticon();
                } else if(actionType == Constants.EMOTICON_CLICK_KAOMOJI){
                    deleteEmoticon();
                }
            } else {
                // Only insert clicks need a payload; a delete click ignores o entirely.
                if(o == null){
                    return;
                }

                if(actionType == Constants.EMOTICON_CLICK_EMOJI){
                    String emoji = null;
                    if(o instanceof EmojiBean){
                        emoji = ((EmojiBean) o).emoji;
                    }
                    insertEmoji(emoji);

                } else if(actionType == Constants.EMOTICON_CLICK_KAOMOJI){
                    String kaomoji = null;
                    if(o instanceof EmoticonEntity){
                        kaomoji = ((EmoticonEntity) o).getContent();
                    }
                    insertKaomoji(kaomoji);
                }
            }
        }
    };

    public void openPostFeed() {
        // Request code 604 is matched in onActivityResult, where RESULT_OK scrolls to the top and
        // reloads the feeds.
        startActivityForResult(new Intent(getActivity(), TimelinePostFeedActivity.class), 604);
        UserLocalSettings.getInstance().setCachedValue(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other host types leave styleListener null, and scrolling then reaches
        // updateScrollEffects with no listener.
        if (context instanceof MainTimelineActivity) {
            styleListener = (TimelineBarStyleListener) context;
        }
    }

    /**
     * Plain holder whose three fields are filled and cleared by
     * TimelineFragmentV2$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(com.talvotro.qqsweet.R.id.iv_back)
        ImageView ivBack;
        @BindView(R.id.iv_front)
        ImageView ivFront;
        @BindView(R.id.timeline_top_bg)
        FrameLayout timelineTopBg;
    }

    /**
     * Implemented by the host activity and driven only by updateScrollEffects, which passes
     * colours and opacity derived from the scroll offset.
     */
    public interface TimelineBarStyleListener {
        void setBackgroundColor(int color);

        void setTitleColor(int color);

        void setBarOpaque(boolean opaque);
    }

    public void showGuide() {
        // Runs only when this setting returns true. The click callback sets it to false, so the
        // overlay appears until the user taps it once.
        if (UserLocalSettings.getInstance().isTimelineGuideShown()) {
            int guide = R.drawable.timeline_guide_content;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), guide);
            int width = bitmap.getWidth();
            // The overlay is shifted left by the guide image's width, less 20dp of overlap. For
            // example, a 600px-wide image and a dip2px(20) of 60 give -540.
            int offsetWidth = -width + DensityUtil.dip2px(20);
            final HighLight highLight = new HighLight(getActivity());
            // The highlight is added and shown only in onLayouted, after layout gives
            // fab_post_feed a position. autoRemove(false) leaves removal to the click callback.
            highLight.autoRemove(false).enableNext().setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                        @Override
                        public void onLayouted() {
                            highLight.addHighLight(R.id.fab_post_feed, R.layout.guide_timeline_post, new RightBelowOffsetStyle(offsetWidth, DensityUtil.dip2px(10)),
                                    new zhy.com.highlight.shape.CircleLightShape(0f, 0f, 0f));
                            highLight.show();
                        }
                    }).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                        @Override
                        public void onClick() {
                            UserLocalSettings.getInstance().setTimelineGuideShown(false);
                            UserLocalSettings.getInstance().setCoverGuideGame(true);
                            highLight.remove();
                        }
                    });
        }
    }

    /**
     * Wires the adapter's chooser, reply, comment-delete and feed-delete events back into this
     * fragment. XRecyclerView's own pull-refresh is turned off because the SwipeRefreshLayout
     * handles it, while its load-more stays on for paging.
     */
    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        feedAdapter = new TimelineFeedRVAdapter(getActivity(), this);
        feedAdapter.setChooserListener(this);
        feedAdapter.setReplyListener(this::onFeedClick);
        feedAdapter.setCommentListener(this::onCommentDeleteRequest);
        feedAdapter.setDeleteListener(this::onFeedDeleteRequest);

        rvTimeline.setLayoutManager(layoutManager);
        rvTimeline.setLoadingMoreEnabled(true);
        rvTimeline.setPullRefreshEnabled(false);
        rvTimeline.setLoadingMoreProgressStyle(7);
        rvTimeline.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            // Paging goes through presenter.loadMoreFeeds(), while pull and reload go through
            // loadFeeds().
            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    presenter.loadMoreFeeds();
                }
            }
        });
        // A maximum of zero pooled views for view type 0 means those rows are never reused from
        // the pool and are created afresh each time.
        rvTimeline.getRecycledViewPool().setMaxRecycledViews(0, 0);
        rvTimeline.setAdapter(feedAdapter);
        rvTimeline.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh is allowed only while the list cannot scroll further up.
                notAtTop = recyclerView.canScrollVertically(-1);
                srlTimeline.setEnabled(!notAtTop);

                // Clamped to a 273dp range. With dip2px(273) = 819, an offset of 1000 passes -819
                // (full fade), an offset of 400 passes 400 (alpha about 0.49), and 0 or less
                // passes 0 and re-enables refresh.
                scrollOffset += dy;
                if (scrollOffset >= DensityUtil.dip2px(273)) {
                    updateScrollEffects(-DensityUtil.dip2px(273));
                } else if (scrollOffset <= 0) {
                    updateScrollEffects(0);
                    srlTimeline.setEnabled(true);
                } else {
                    updateScrollEffects(scrollOffset);
                }
            }
        });
        srlTimeline.setOnRefreshListener(this);
        srlTimeline.setColorSchemeColors(Color.parseColor("#F74869"));
        srlTimeline.setProgressViewOffset(true, 120, 250);
    }

    /**
     * A reply click on a feed opens the comment input for that feed.
     */
    private void onFeedClick(View view, TimelineFeedListV5.FeedsBean feed, int position) {
        showCommentInput(feed, position);
    }

    /**
     * Only the dialog confirm acts. It passes the feed and comment id to presenter.deleteComment when
     * both ids are positive.
     */
    private void onCommentDeleteRequest(View view, TimelineFeedListV5.FeedsBean feed, long commentId) {
        SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
        dialog.setContext(view.getContext().getResources().getString(R.string.str_feed_delete_dialog_title));
        dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int position) {
                if (feed.getFeedId() > 0 && commentId > 0) {
                    if (presenter != null) {
                        presenter.deleteComment(feed, commentId);
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(Object data, int position) {
                dialog.dismiss();

            }
        });

        dialog.showDialog(getFragmentManager());
    }

    /**
     * Same confirm pattern as comment deletion: only a confirm with a positive feedId reaches
     * presenter.deleteFeed, and both buttons dismiss the dialog.
     */
    private void onFeedDeleteRequest(View view, long feedId) {
        SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
        dialog.setContext(view.getContext().getResources().getString(R.string.delete_timeline_feed_dialog_title));
        dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int position) {
                if (feedId > 0) {
                    if (presenter != null) {
                        presenter.deleteFeed(feedId);
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel(Object data, int position) {
                dialog.dismiss();

            }
        });

        dialog.showDialog(getFragmentManager());
    }

    /**
     * alpha is |offset| / 273dp, capped at 1. The bar background goes from transparent to white
     * while the title goes from white to black. For example, alpha 0.5 gives background alpha 127
     * and title grey 127. The bar counts as opaque only at alpha 1, and the status-bar flag is
     * alpha < 1.
     */
    private void updateScrollEffects(int offset) {
        float alpha = Math.abs(offset) * 1.f / DensityUtil.dip2px(273);
        if (alpha > 1) alpha = 1;

        styleListener.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        styleListener.setTitleColor(Color.rgb((int) (255 * (1 - alpha)), (int) (255 * (1 - alpha)), (int) (255 * (1 - alpha))));
        styleListener.setBarOpaque(alpha >= 1);
        ScreenUtil.changeStatusBarTextColor(getActivity(), alpha < 1);
    }

    /**
     * scrollOffset tracks only the deltas seen in onScrolled, so a jump to position 0 also resets
     * it, the bar effects and the refresh enablement to the top state.
     */
    public void scrollToTop() {
        if (rvTimeline != null) {
            rvTimeline.scrollToPosition(0);
            scrollOffset = 0;
            updateScrollEffects(0);
            srlTimeline.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 604, 605 and 607 each act only on RESULT_OK. The guide branch tests
        // resultCode alone and is checked before 607, so a 607 result carrying the guide code runs
        // the guide branch.
        if (requestCode == 604) {
            if (resultCode == Activity.RESULT_OK) {
                scrollToTop();
                requestFeeds();
            }
        } else if (requestCode == 605) {
            if (resultCode == Activity.RESULT_OK) {
                loadTimelineInfo();
            }
        } else if (resultCode == TimelineGuideActivity.TIMELINE_GUIDE_RESULT_CLICK) {
            if (getActivity() != null) {
                ((MainTimelineActivity) getActivity()).clickTimelinMenu();
            }
        } else if (requestCode == 607) {
            if (resultCode == Activity.RESULT_OK) {
                requestFeeds();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (null != srlTimeline) {
            srlTimeline.setRefreshing(true);
        }
        requestFeeds();
    }

    /**
     * Used for the first load in onViewCreated and for the loading view's reload button. It
     * reloads both the covers/info and the feeds.
     */
    public void startRefresh() {
        if (null != srlTimeline) {
            srlTimeline.setRefreshing(true);
        }
        loadTimelineInfo();
        requestFeeds();
    }

    /**
     * 拉取Feed列表
     */
    public void requestFeeds() {
        if (presenter != null) {
            presenter.loadFeeds();
        }
    }

    public void loadTimelineInfo() {
        // A new data manager is built on every call, and its result arrives in onTimelineInfo.
        TimeLineDataManager dataManager = new TimeLineDataManager();
        dataManager.getTimeLineInfo(this::onTimelineInfo);
    }

    /**
     * Acts only on code 1, and a null receive counts as 0 new comments. With new comments, the
     * count is first stored as a push message, and the header listener runs only after that insert
     * succeeds. Otherwise the stored count is queried right away. The 10003 entry added here is
     * what registerCommentPushListener reads on the next resume.
     */
    private void onTimelineInfo(int code, TimelineGetInfoReceive receive) {
        if (code == 1) {
            showCovers(receive);
            int newCount = (receive != null) ? receive.getNewCommentCount() : 0;
            if (newCount > 0) {
                sendPushRequest(newCount);
            } else {
                registerNewCommentsPushListener();
            }
            PushCache.getInstance().addMessage(1, 10003, null);
        }
    }

    /**
     * A non-empty cover list goes to the adapter. A null or empty list makes the adapter load its
     * own top images. A null receive changes nothing.
     */
    private void showCovers(TimelineGetInfoReceive receive) {
        if (receive != null) {
            List<TimelinePhoto> covers = receive.getCovers();
            if (covers != null && covers.size() > 0) {
                feedAdapter.setTopPhotos(covers);
            } else {
                feedAdapter.loadTopImages();
            }
        }
    }

    @Override
    public void chooseItem(int which, Object context, int state) {
        if (presenter != null) {
            presenter.openHeadPhotos(which, context, state);
        }
    }

    @Override
    public void showFeeds(List<TimelineFeedListV5.FeedsBean> data) {
        if (feedAdapter != null) {
            feedAdapter.setFeeds(data);

        }
        if (rvTimeline != null) {
            rvTimeline.loadMoreComplete();
            rvTimeline.refreshComplete();

        }
    }

    @Override
    public void showPlaceholder(int state) {
        if (rlPlaceholder != null && weloveLoadingView != null) {
            switch (state) {
                case 110:
                    rlPlaceholder.setVisibility(View.VISIBLE);
                    weloveLoadingView.showError(false, R.string.get_data_failed, ResourceUtil.getStr(R.string.pull_to_refresh_pull_label));
                    break;
                case 111:
                    rlPlaceholder.setVisibility(View.VISIBLE);
                    weloveLoadingView.showCustomText(R.drawable.loading_no_data, "爱情时光，等待你的一笔", "");
                    break;
                case 112:
                    rlPlaceholder.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void finishRefresh() {
        if (null != srlTimeline) {
            srlTimeline.setRefreshing(false);
        }
        // The 10001 entry written after each finished refresh is read by registerFeedPushListener
        // on the next resume.
        PushCache.getInstance().addMessage(1, 10001, null);
    }

    /**
     * A positive 10001 count reloads the feeds. The host badge is refreshed whatever the count,
     * but only while the fragment is still attached to an activity.
     */
    public void registerFeedPushListener() {
        PushCache.getInstance().queryRange(1, 10001, result -> {
            if (result != null && result > 0) {
                requestFeeds();
            }
            if (getActivity() != null) {
                ((MainTimelineActivity) getActivity()).refreshTimelineNotificationBadgeNumber();
            }
        });
    }

    /**
     * Same as the feed query, but a positive 10003 count reloads the timeline info and covers.
     */
    public void registerCommentPushListener() {
        PushCache.getInstance().queryRange(1, 10003, result -> {
            if (result != null && result > 0) {
                loadTimelineInfo();
            }
            if (getActivity() != null) {
                ((MainTimelineActivity) getActivity()).refreshTimelineNotificationBadgeNumber();
            }
        });
    }

    /**
     * A positive 10002 count is formatted into the new-comments header text. Zero or null hides
     * the header. The badge refresh follows as in the other queries.
     */
    public void registerNewCommentsPushListener() {
        PushCache.getInstance().queryRange(1, 10002, result -> {
            if (result != null && result > 0) {
                String text = ResourceUtil.getFormatStr(R.string.str_timeline_new_comments, result.intValue());
                feedAdapter.showNotificationCount(text);
            } else {
                feedAdapter.hideNotification();
            }
            if (getActivity() != null) {
                ((MainTimelineActivity) getActivity()).refreshTimelineNotificationBadgeNumber();
            }
        });
    }

    /**
     * Stores a 10002 message carrying the space id, current user id, count and state 1. Only a
     * successful insert re-queries it, so the header count comes from the cache rather than
     * directly from count.
     */
    public void sendPushRequest(int count) {
        PushMessage message = new PushMessage();
        message.setBusinessType(1);
        message.setMessageType(10002);
        message.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
        message.setUserId(UserSpaceData.getInstance().getCurUserId());
        message.setCount(count);
        message.setState(1);

        PushCache.getInstance().insertMessage(message, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                // The result is cast to Boolean, so the cache must report success as a Boolean.
                onResult((Boolean) result);
            }

            public  void onResult(Boolean success) {
                if (null != success && success) {
                    registerNewCommentsPushListener();
                }
            }
        });
    }

    /**
     * Adds the sent comment locally instead of reloading, using the server's comment id and the
     * current user. With no selected feed it falls back to a full reload.
     */
    private void addCommentToFeed(String commentContent, TimelineCommentResult result) {
        if (selectedFeed == null) {
            WeloveLog.e("feed == null");
            requestFeeds();
            return;
        }
        TimelineFeedListV5.FeedsBean.CommentsBean comment = new TimelineFeedListV5.FeedsBean.CommentsBean();
        comment.setCommentId(result.getCommentId());
        comment.setUserId(UserSpaceData.getInstance().getCurUserId());
        comment.setTextX(commentContent);
        comment.setFeedId(selectedFeed.getFeedId());

        List<TimelineFeedListV5.FeedsBean> feeds = feedAdapter.getFeeds();
        // If the feed has no comment list yet, a new one is created, and the loop below attaches
        // it. A feed with 2 comments ends up with a count of 3. Every adapter feed with the same
        // id gets the same list and count.
        List<TimelineFeedListV5.FeedsBean.CommentsBean> comments = selectedFeed.getComments();
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);

        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).getFeedId() == selectedFeed.getFeedId()) {
                feeds.get(i).setComments(comments);
                feeds.get(i).setCommentCount(comments.size());
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Records which feed a reply goes to, then shows the input row in place of the FAB and opens
     * the keyboard. hideCommentInput reverses the visibility.
     */
    public void showCommentInput(TimelineFeedListV5.FeedsBean feed, int position) {
        selectedFeedId = feed.getFeedId();
        selectedFeed = feed;
        selectedPosition = position;
        btnSend.setClickable(true);
        ekBarViewsLayout.setVisibility(View.VISIBLE);
        if (null != fabPostFeed) {
            fabPostFeed.setVisibility(View.GONE);
        }
        EmoticonsKeyboardUtils.openSoftKeyboard(etChat);
    }

    public void hideCommentInput() {
        if (null != fabPostFeed) {
            fabPostFeed.setVisibility(View.VISIBLE);
        }
        if (ekBar != null) {
            // ekBarViewsLayout is not null-checked, which relies on setupEmoticonBar having run
            // whenever ekBar is bound.
            ekBar.reset();
            ekBarViewsLayout.setVisibility(View.GONE);
        }
    }

    public void insertEmoji(String emoji) {
        String emotionText = EmoticonUtil.wrapEmoticonCode(emoji);
        insertText(emotionText);
    }

    public void insertText(String text) {
        if (etChat != null) {
            // getSelectionEnd is -1 when there is no cursor, so the text then goes in at 0. With
            // the cursor at 5 and a 4-character text, the cursor moves to 9.
            int start = etChat.getSelectionEnd();
            if (start < 0) {
                start = 0;
            }
            etChat.getText().insert(start, text);
            etChat.setSelection(start + text.length());
        }
    }

    /**
     * Inserts like insertText but does not move the selection afterwards.
     */
    public void insertKaomoji(String kaomoji) {
        if (etChat != null) {
            int start = etChat.getSelectionEnd();
            if (start < 0) {
                start = 0;
            }
            etChat.getText().insert(start, kaomoji);
        }
    }

    /**
     * Both emoji and kaomoji deletion go through SimpleCommonUtils.delClick on the input field.
     */
    public void deleteEmoticon() {
        SimpleCommonUtils.delClick(etChat);
    }

    @Override
    public void onCommentSent(TimelineCommentResult result, String comment) {
        if (ekBar != null) {
            ekBar.setSendSucceed(true);
            if (result.getResult() == 1) {
                hideCommentInput();
                ekBar.setChatEditTextEmpty();
                addCommentToFeed(comment, result);
            } else {
                ResourceUtil.showMsg(R.string.str_timeline_comment_send_faild);
            }
        }
    }

    @Override
    public void removeComment(TimelineFeedListV5.FeedsBean feed, long commentId) {
        List<TimelineFeedListV5.FeedsBean> data = feedAdapter.getFeeds();
        List<TimelineFeedListV5.FeedsBean.CommentsBean> comments;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getFeedId() == feed.getFeedId()) {
                    comments = data.get(i).getComments();
                    for (int j = 0; j < comments.size(); j++) {
                        if (comments.get(j).getCommentId() == commentId) {
                            comments.remove(j);
                        }
                    }
                }
            }
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickReload(int state) {
        startRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showNoMore() {
        if (rvTimeline != null) {
            rvTimeline.showNoMore();
        }
    }

    @Override
    public void onTextDone(String content, long feedId) {
        if (presenter != null) {
            presenter.sendComment(this.selectedFeedId, content);
        }
    }
}
