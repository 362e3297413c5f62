/*
 * Runs the couple timeline screen: a scrolling feed list under a cover-photo header with avatars
 * and a together-days count, badge-driven refreshes, and an inline emoji keyboard for commenting
 * on feeds. Each resume binds two services, drains the results they queued, and then either
 * reloads info, requests the first page, or does neither, based on flags in UserLocalSettings and
 * on feedListLoaded. Feed requests go through TimeLineDataManager. The value it returns is applied
 * at once, and the result its listener delivers later is applied too. Both merge into
 * TimelineFeedListData and repaint through the adapter. Most methods use the header, input bar,
 * list data and adapter that onRefreshRequested creates.
 */
package com.talvotro.welove.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talvotro.welove.R;
import com.talvotro.welove.album.FabAnimBehavior;
import com.talvotro.welove.album.recommend.PhotoSlideShow;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.receive.timeline.TimelineAnniversary;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelineUser;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgenumber2.PushMessage;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.timeline.request.TimelineCommentAddReq;
import com.talvotro.welove.rxapi.timeline.response.TimelineCommentAddResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.timeline.comment.TimelineNewestCommentsActivity;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.data.TimelineCommentActionCache;
import com.talvotro.welove.timeline.data.TimelineFeedItemGenerator;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.timeline.event.AvatarFullScreenEventListener;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.headphoto.HeadPhotoItem;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhotoActivity;
import com.talvotro.welove.timeline.service.TimelineHeadPhotoService;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.PullToRefreshView;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.pageindicator.GalleryCodec;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorActivity;
import com.talvotro.welove.views.text.CommentListView;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 时间轴界面
 */
public class TimelineFragment extends Fragment implements
        SimpleChooserDialogFragment.ChooseListener,
        AvatarFullScreenEventListener.FullScreenCallback,
        TimelineFeedUploadService.UploadListener,
        TimelineHeadPhotoService.PhotoOperationListener,
        PullToRefreshView.OnHeaderCompleteRefreshListener,
        PullToRefreshView.OnHeaderPrepareRefreshListener,
        XhsEmoticonsKeyBoardTimeLine.TimelineReplayTextDoneListener {
    /**
     * Identifies the comment a reply is aimed at: the feed's index in the list data, the comment's
     * index inside that feed's comment list, and whether it is top-level or a reply.
     * scrollToComment and measureCommentItem read it.
     */
    public static class CommentPosition {
        public int feedPosition;  //动态在列表中的位置
        public int commentPosition;//评论在该动态列表中的位置
        public CommentType commentType;//评论类型

        /**
         * Only REPLY changes the scroll math: measureCommentItem then measures the target comment,
         * and computeScrollOffset adds replyOffset.
         */
        public enum CommentType {
            PUBLIC("public"),REPLY("reply");
            private String value;
            CommentType(String value) {
                this.value = value;
            }
        }

        @Override
        public String toString() {
            return "feedPosition = " + feedPosition + "; commentPosition = " + commentPosition
                    + "; commentType ＝ " + commentType + "; replyUser = ";
        }
    }

    /**
     * Header height converted once from 115dp to pixels when the class loads; at a density of 2
     * this is 230px.
     */
    public static final int HEAD_HEIGHT = DensityUtil.dip2px(115);
    /**
     * Static, so every instance of the fragment shares it. showCommentEditor sets it true and
     * resetInputBar sets it false.
     */
    public static boolean isCommentEditing = false;

    /**
     * At most three URLs, rebuilt from headPhotos by updateRecommendCovers and handed to the
     * slideshow.
     */
    private ArrayList<String> coverUrls;
    /**
     * Cover items for the header slideshow. applyTimelineInfo and refreshCovers replace the whole
     * list. updateRecommendCovers reads it and needs it non-null, so onRefreshRequested seeds it
     * with an empty list.
     */
    private List<HeadPhotoItem> headPhotos;
    /**
     * Drawable ids given to the slideshow when no usable cover exists; filled by
     * showDefaultCovers.
     */
    private ArrayList<Integer> defaultCoverResIds;
    private com.talvotro.welove.album.recommend.PhotoSlideShow recommendView;

    /**
     * Index of the feed being commented on. scrollToComment stores it, and onTextDone reads it
     * later to find the feed item the new comment belongs to.
     */
    private int feedPosition;
    private int commentItemHeight;   //该条动态的高度
    private int replyOffset;         //需要回复的评论底部到该条动态底部的距离

    /**
     * Both service references are set only while resumed, in the connection callbacks. onPause and
     * the disconnect callbacks clear them, so null means the fragment is not registered as
     * listener.
     */
    private TimelineFeedUploadService uploadService;
    private TimelineHeadPhotoService headPhotoService;

    @BindView(R.id.fab_post_feed)
    FloatingActionButton fabPostFeed;
    @BindView(R.id.iv_remind_timeline)
    ImageView ivRemindTimeline;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.back_2_top)
    TextView back2Top;
    Unbinder unbinder;
    @BindView(R.id.timeline_list_container)
    XhsEmoticonsKeyBoardTimeLine ekBar;
    @BindView(R.id.timeline_loading_split)
    View timelineLoadingSplit;
    @BindView(R.id.empty_text)
    TextView emptyTv;
    @BindView(R.id.timeline_loading_image)
    ImageView timelineLoadingImage;
    @BindView(R.id.timeline_loading_container)
    RelativeLayout loadingLayout;
    @BindView(R.id.timeline_line)
    ImageView timelineLine;
    @BindView(R.id.timeline_recycler_view)
    WeloveXRecyclerView timelineRecyclerView;

    private PageSetAdapter emoticonAdapter;
    private RelativeLayout headLayout, newCommentsLayout, emojiViewsLayout;
    private ChatEditText commentEdit;
    private TextView newCommentsText, sendButton, togetherDaysText;
    private ImageView frontCover, backCover;
    private ImageView maleHead, femaleHead;
    private LinearLayout togetherLayout;
    private FrameLayout topBgLayout;
    private TimelineFeedListData feedListData;
    private TimelineFeedAdapter feedAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * True between onResume and onPause. The connection callbacks check it, so a bind that
     * completes after onPause does not register the fragment.
     */
    private boolean resumed;
    /**
     * Id of the user seen at the last checkUserChanged. Starting at 0 makes the first resume count
     * as a user change.
     */
    private long lastUserId = 0;
    /**
     * Set only by markFeedLoaded, after the first INIT_LIST request succeeds in the listener. It
     * gates head-photo sync and decides whether loadFeedsIfNeeded asks for the first page or for
     * newer feeds.
     */
    private boolean feedListLoaded = false;
    /**
     * Set by a pull-to-refresh gesture and cleared by showNoFeedsToast once it shows the
     * empty-result message, so on refreshes that message needs a user pull.
     */
    private boolean refreshing = false;
    /**
     * Keeps onRefreshRequested from building the list twice for one view. onDestroyView resets it
     * so the next view can be set up again.
     */
    private boolean headerAdded = false;
    public int pendingCommentCount = 0;
    /**
     * Last on-screen Y of the keyboard_up_line view. The global layout listener in initInputBar
     * acts only when this value changes.
     */
    private int lastKeyboardTop = 0;//键盘的位置

    /**
     * Bound in onResume and unbound in onPause.
     */
    private ServiceConnection uploadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (uploadService != null) {
                uploadService.setListener(null);
                uploadService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The bind can complete after onPause. Only a resumed fragment takes the service
                // and becomes its listener.
                if (resumed) {
                    TimelineFeedUploadService.LocalBinder binder = (TimelineFeedUploadService.LocalBinder) service;
                    uploadService = binder.getService();
                    uploadService.setListener(TimelineFragment.this);

                    // Drains the service's static pending callbacks, so uploads that finished with
                    // no listener attached still update their feed rows.
                    uploadPendingFeeds();
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.w("timeline feed upload service", "timelineFeedUploadService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                Log.e("TimelineFragment", "", e);
            }
        }
    };

    /**
     * Handler on the main looper. markSendSucceeded and markSendFailed post adapter refreshes
     * through it, so the repaint runs on the UI thread whatever thread reports the result.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ServiceConnection headPhotoConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (resumed) {
                    TimelineHeadPhotoService.LocalBinder binder = (TimelineHeadPhotoService.LocalBinder) service;
                    headPhotoService = binder.getService();
                    headPhotoService.setListener(TimelineFragment.this);

                    // Cover results are applied only once the first page of feeds has loaded,
                    // matching the same check in onResume.
                    if (feedListLoaded) {
                        syncHeadPhotoUploads();
                    }
                }
            } catch (Exception e) {
                Log.e("TimelineFragment", "", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (headPhotoService != null) {
                headPhotoService.setListener(null);
                headPhotoService = null;
            }
        }
    };

    /**
     * Routes keyboard clicks. A delete button goes to deleteEmoji on both emoji and kaomoji pages.
     * Otherwise an emoji is wrapped into code text before insertion, and a kaomoji is inserted as
     * is. An item of an unexpected class gives null content.
     */
    private EmoticonClickListener emoticonClickListener =  new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if(isDelBtn) {
                if(actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoji();
                } else if(actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteEmoji();
                }
            } else {
                if(o == null){
                    return;
                }
                if(actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    String content = null;
                    if(o instanceof EmojiBean){
                        content = ((EmojiBean) o).emoji;
                    }
                    insertEmoji(content);
                } else if(actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    String content = null;
                    if(o instanceof EmoticonEntity){
                        content = ((EmoticonEntity) o).getContent();
                    }
                    insertKaomoji(content);
                }
            }
        }
    };

    /**
     * Outcome flags for the latest requestFeeds call, reset to true at its start. applyFeedReceive
     * sets the feed pair, and showNoFeedsToast reads all four.
     */
    private boolean hasRemoteFeeds = true;
    private boolean hasCacheFeeds = true;
    private boolean hasRemoteExtras = true;
    private boolean hasCacheExtras = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The upload service is started as well as bound, so the unbind in onPause does not end it
        // and it can keep uploading while the fragment is paused.
        Intent uploadService = new Intent(getActivity(), TimelineFeedUploadService.class);
        getActivity().startService(uploadService);

        // Opens the guide with request code 606. onActivityResult handles that code in its last
        // branch by reading the guide's result code.
        if (UserLocalSettings.getInstance().isTimelineGuideShown()) {
            Intent intent = new Intent(getActivity(),TimelineGuideActivity.class);
            startActivityForResult(intent,606);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timeline_fragment, container, false);
        // Binds the annotated fields to this view. The Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must be true before binding, because the connection callbacks ignore the service
        // otherwise.
        resumed = true;
        // Drains queued upload results right away. The connection callback drains again once the
        // service is bound.
        uploadPendingFeeds();
        if (feedListLoaded) {
            syncHeadPhotoUploads();
        }

        Intent uploadService = new Intent(getActivity(), TimelineFeedUploadService.class);
        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("TimelineFeedUploadService", "bind to timeline feed upload service in timelinefragment onResume");
        }
        getActivity().bindService(uploadService, uploadConnection, Context.BIND_AUTO_CREATE);

        Intent photoService = new Intent(getContext(), TimelineHeadPhotoService.class);
        getActivity().bindService(photoService, headPhotoConnection, Context.BIND_AUTO_CREATE);

        setTogetherDays(UserSpaceData.getInstance().getTogetherCount());
        checkUserChanged();
        applyCommentActions();
        // chooseItem sets the pending flag before leaving for a cover screen. On the return
        // resume, timeline info is reloaded only if the head-photo editor was opened (the active
        // flag). Both flags are then cleared, and the first-load branch below is skipped for that
        // resume.
        if(UserLocalSettings.getInstance().isCachedPending()) {
            if(UserLocalSettings.getInstance().isCachedActive()) {
                loadTimelineInfo();
                UserLocalSettings.getInstance().setCachedActive(false);
            }
            UserLocalSettings.getInstance().setCachedPending(false);
        } else if (!feedListLoaded) {
            // A resume with no loaded list builds the list views, then loads avatars, info and the
            // first page.
            onRefreshRequested();
            refreshAll();
        }
        // Avatars are redrawn only when another screen has set this flag, which is cleared here.
        if (UserCachePrefs.getInstance().isRefreshTimelineAvatar()) {
            initAvatars();
            UserCachePrefs.getInstance().setRefreshTimelineAvatar(false);
        }
        if (ekBar != null) {  //初始化键盘
            ekBar.refreshKeybord();
        }

        // Each badge refresh queries the push cache. A positive post count reloads feeds, and a
        // positive info count reloads timeline info.
        refreshPostBadge();
        refreshInfoBadge();
        refreshNewCommentsBadge();

        BadgeDisplayManager.getInstance().clearTimelineBadge();
        checkRemindBanner();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the comment bar and shows the post button again before the screen is left.
        resetInputBar();

        // Listeners are detached before unbinding so no callback reaches a paused fragment.
        // uploadPendingFeeds and syncHeadPhotoUploads pick up queued results on the next resume.
        if (uploadService != null) {
            uploadService.setListener(null);
            uploadService = null;
        }
        getActivity().unbindService(uploadConnection);

        if (headPhotoService != null) {
            headPhotoService.setListener(null);
            headPhotoService = null;
        }
        getActivity().unbindService(headPhotoConnection);

        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the whole list UI once per view: header, new-comments row, avatars, input bar, layout
     * manager, loading and scroll listeners, list data, adapter, FAB behavior and draft saving. It
     * returns at once when the header is already attached.
     */
    public void onRefreshRequested() {
        if (headerAdded) {
            return;
        }
        headPhotos = new ArrayList<>();
        initHeaderView();
        initNewCommentsView();
        initAvatars();
        initInputBar();
        layoutManager = new LinearLayoutManager(timelineRecyclerView.getContext(), RecyclerView.VERTICAL, false);
        timelineRecyclerView.setLayoutManager(layoutManager);
        timelineRecyclerView.setPullRefreshEnabled(true); //设置下拉刷新
        timelineRecyclerView.setLoadingMoreEnabled(true); //设置加载更多

        timelineRecyclerView.addItemDecoration(new DividerItemDecoration2(getActivity(), 0, 0, 0));
        timelineRecyclerView.setLoadingMoreProgressStyle(7);  //设置加载更多的style

        timelineRecyclerView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Marks this as a user pull so showNoFeedsToast may show its empty-result message.
                refreshing = true;
                refreshFeeds();
                Long now = System.currentTimeMillis();
            }

            @Override
            public void onLoadMore() {
                // Asks for 12 older feeds, starting right after the items already in the list.
                loadMoreFeeds(12);
            }
        });

        // The header view is added only once, even though onRefresh can run more than
        // once.
        if(!headerAdded) {
            timelineRecyclerView.addHeaderView(headLayout);
            headerAdded = true;
        }

        timelineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a scroll that starts from rest closes the comment bar. Moving between
                // dragging and settling leaves it alone.
                if (lastScrollState == RecyclerView.SCROLL_STATE_IDLE && lastScrollState != newState) {
                    resetInputBar();
                }

                lastScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        feedListData = new TimelineFeedListData(getContext());
        feedAdapter = new TimelineFeedAdapter(this,feedListData);
        timelineRecyclerView.setAdapter(feedAdapter);

        // The FAB behavior moves the remind image. When the first listener's animation starts, the
        // image slides down by its own height plus 77dp. When the second listener's animation
        // starts, it slides back to 0.
        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) fabPostFeed.getLayoutParams()).getBehavior();
        if (behavior instanceof FabAnimBehavior) {
            ((FabAnimBehavior) behavior).setAnimatorListeners(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ivRemindTimeline.animate()
                            .translationY(ivRemindTimeline.getHeight() + DensityUtil.dip2px(77))
                            .setInterpolator(new LinearInterpolator()).start();
                }

            }, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ivRemindTimeline.animate()
                            .translationY(0)
                            .setInterpolator(new LinearInterpolator()).start();
                }
            });
        }
        // The post button calls onLoadMoreRequested, which opens TimelinePostFeedActivity with
        // request code 604.
        fabPostFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMoreRequested();
            }
        });
        ekBar.setTextDoneListener(this);//给键盘设置发送消息监听
        // Restores the draft from InputCacheManager. The watcher below saves every edit, and a
        // sent comment clears the cache in onTextDone.
        commentEdit.setText(InputCacheManager.getInstance().getTimelineCommentInputCache());//恢复缓存的输入文本

        commentEdit.addTextChangedListener(new TextWatcher() {//给评论框设置监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {//保存文本
                InputCacheManager.getInstance().setTimelineCommentInputCache(s.toString());//记住临时输入的评论
            }
        });
    }

    /**
     * Sets a click-to-hide listener on the remind image. The feed with local state 1 found first
     * must be older than 604800000 ms (seven days). The stored remind time for this user must also
     * be more than 259200000 ms (three days) old, and it is then reset to now. An empty list
     * returns at once. If no item has local state 1, lastTimelineTime stays 0 and the age test
     * passes.
     */
    private void checkRemindBanner() {

        if (feedListData.getFeedItemCount() > 0) {
            long lastTimelineTime = 0;
            for(int index=0;index < feedListData.getFeedItemCount();index++) {
                if(feedListData.getFeedItem(index).getLocalState() == 1) {
                    lastTimelineTime = feedListData.getFeedItem(index).getCreateTime().getTime();
                    break;
                }
            }
            if(System.currentTimeMillis() - lastTimelineTime > 604800000L) {
                long userId = UserSpaceData.getInstance().getCurUserId();
                // Example: a stored time four days ago is 345600000 ms past, which is over
                // 259200000, so the time is updated and the listener set. A stored time one day
                // ago returns with nothing changed.
                if ((System.currentTimeMillis() - UserCachePrefs.getInstance().getTimelineRemindShowTime(userId)) > 259200000L) {
                    UserCachePrefs.getInstance().setTimelineRemindShowTime(userId, System.currentTimeMillis());
                    ivRemindTimeline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ivRemindTimeline.setVisibility(View.GONE);
                        }
                    });
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Wires the emoticon keyboard: finds the edit text, emoji panel and send button inside ekBar,
     * fills the pager with emoji pages and then kaomoji pages, and watches layout to tell whether
     * the soft keyboard is up.
     */
    private void initInputBar() {
        ekBar.setNeedEdit(true);
        commentEdit = (ChatEditText) ekBar.findViewById(R.id.et_chat);
        emojiViewsLayout = (RelativeLayout) ekBar.findViewById(R.id.ek_bar_views_layout);
        sendButton = (TextView) ekBar.findViewById(R.id.btn_send);
        emojiViewsLayout.setVisibility(View.GONE);

        emoticonAdapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(emoticonAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(emoticonAdapter, emoticonClickListener);
        ekBar.setAdapter(emoticonAdapter);

        final View keyboardUpLine = ekBar.findViewById(R.id.keyboard_up_line);
        // Screen height in pixels, read once from the default display. The listener compares the
        // line's position against it.
        int screenHeight = ((WindowManager) ekBar.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        ViewTreeObserver viewTreeObserver = keyboardUpLine.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int location[] = new int[2];
                keyboardUpLine.getLocationOnScreen(location);
                // Example on a 1920px screen: the line at Y 1700 is 220px from the bottom, under
                // 300, so the emoji panel hides. At Y 1100 it is 820px away, so the panel shows
                // and the edit text takes focus.
                if (lastKeyboardTop != location[1]) {
                    if (screenHeight - location[1] < 300) {
                        emojiViewsLayout.setVisibility(View.GONE);
                    } else {
                        emojiViewsLayout.setVisibility(View.VISIBLE);

                        commentEdit.setFocusable(true);
                        commentEdit.setFocusableInTouchMode(true);
                        commentEdit.requestFocus();
                    }
                    lastKeyboardTop = location[1];
                }
            }
        });
    }

    /**
     * Inflates the header shown above the feeds and looks up its cover, together-days and avatar
     * views. Tapping the cover area closes the comment bar and shows a two-button chooser whose
     * answer comes back in chooseItem.
     */
    private void initHeaderView() {
        headLayout = (RelativeLayout) View.inflate(getContext(), R.layout.timeline_headphoto_layout, null);
        topBgLayout = (FrameLayout) headLayout.findViewById(R.id.timeline_top_bg);
        backCover = (ImageView) headLayout.findViewById(com.talvotro.qqsweet.R.id.iv_back);
        frontCover = (ImageView) headLayout.findViewById(R.id.iv_front);

        topBgLayout.setClickable(true);
        topBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputBar();

                SimpleChooserDialogFragment chooseCoverDialog = new SimpleChooserDialogFragment();
                chooseCoverDialog.setButton1Text(ResourceUtil.getStr(R.string.ab_timeline_head_photo_dialog_choose_1));
                chooseCoverDialog.setButton2Text(ResourceUtil.getStr(R.string.ab_timeline_head_photo_dialog_choose_2));
                chooseCoverDialog.setListener(TimelineFragment.this);
                chooseCoverDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        togetherLayout = (LinearLayout) headLayout.findViewById(R.id.timeline_together_layout);
        // Stays hidden until applyTimelineInfo receives a positive day count.
        togetherLayout.setVisibility(View.INVISIBLE);

        togetherDaysText = (TextView) headLayout.findViewById(R.id.timeline_together_days_count);
        maleHead = (ImageView) headLayout.findViewById(R.id.timeline_male_head);
        femaleHead = (ImageView) headLayout.findViewById(R.id.timeline_female_head);
    }

    /**
     * Opens the post screen with request code 604. On RESULT_OK, onActivityResult puts the
     * returned feeds at the head of the list. Setting the cached value to 0 lets checkUserChanged
     * clear the list after a user switch.
     */
    public void onLoadMoreRequested() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, TimelinePostFeedActivity.class);
            startActivityForResult(intent, 604);

            UserLocalSettings.getInstance().setCachedValue(0);
        }
    }

    public void scrollToTop() {
        // The ButterKnife unbind in onDestroyView leaves this field null, hence the check.
        if (timelineRecyclerView != null) {
            timelineRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The new-comments row lives in the header, so initHeaderView must run first. It stays hidden
     * until refreshNewCommentsBadge finds a positive count, and a tap opens the newest-comments
     * screen with code 603.
     */
    private void initNewCommentsView() {
        newCommentsLayout = (RelativeLayout) headLayout.findViewById(R.id.timeline_new_comments_layout);
        newCommentsLayout.setVisibility(View.GONE);
        newCommentsText = (TextView) newCommentsLayout.findViewById(R.id.timeline_new_comments_text);

        newCommentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TimelineNewestCommentsActivity.class);
                startActivityForResult(intent, 603);
            }
        });
    }

    /**
     * Applies upload results the service stored while no listener was attached. Code 0 marks the
     * feed as sent with its server id and time; any other code marks it failed. The store is
     * cleared even when it was null or empty.
     */
    private void uploadPendingFeeds() {
        List<TimelineFeedUploadService.PendingCallback> pendingCallbacks = TimelineFeedUploadService.getPendingCallbacks();
        if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
            for (TimelineFeedUploadService.PendingCallback pendingCallback : pendingCallbacks) {
                if (pendingCallback.getCode() == 0) {
                    markSendSucceeded(pendingCallback.getClientId(), pendingCallback.getFeedId(), pendingCallback.getTime());
                } else {
                    markSendFailed(pendingCallback.getClientId());
                }
            }
        }
        TimelineFeedUploadService.clearPendingCallbacks();
    }

    /**
     * Applies queued cover results by slot. A successful type 0 stores the new photo. A successful
     * type 1 stores an empty item, which removeEmptyCovers then drops. Failures and null entries
     * are skipped. The header is redrawn and the whole store cleared afterward, failures included.
     */
    public void syncHeadPhotoUploads() {
        Map<Integer, TimelineHeadPhotoService.PendingPhotoResult> pendingResults = TimelineHeadPhotoService.getPendingResults();
        Set<Map.Entry<Integer, TimelineHeadPhotoService.PendingPhotoResult>> entrySet = pendingResults.entrySet();
        Iterator<Map.Entry<Integer, TimelineHeadPhotoService.PendingPhotoResult>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, TimelineHeadPhotoService.PendingPhotoResult> entry = iterator.next();
            int position = entry.getKey();
            TimelineHeadPhotoService.PendingPhotoResult result = entry.getValue();
            if (result == null) {
                continue;
            }

            if (result.getType() == 0) {
                if (result.isSuccess()) {
                    TimelineCoverStore.getInstance().setHeadPhoto(position, result.getPhoto());
                }
            } else if (result.getType() == 1) {
                if (result.isSuccess()) {
                    TimelineCoverStore.getInstance().setHeadPhoto(position, new HeadPhotoItem());
                }
            }
        }
        refreshCovers();
        TimelineHeadPhotoService.clearPendingResults();
    }

    /**
     * Runs on the first resume: avatars, then timeline info, then feeds.
     */
    private void refreshAll() {
        initAvatars();
        loadTimelineInfo();
        loadFeedsIfNeeded();
    }

    /**
     * Until the first page has succeeded, asks for the first page of 50. After that, only newer
     * feeds are requested.
     */
    public void loadFeedsIfNeeded() {
        if (!feedListLoaded) {
            requestFirstPage();
        } else {
            refreshFeeds();
        }
    }

    /**
     * Replays comment changes recorded on other screens onto the matching feed items. Type 0 sets
     * an absolute count, type 1 adds one and type 2 subtracts one, so a count of 5 with a type 1
     * action becomes 6. Each applied action is removed from the cache. Actions whose feed is not
     * in the list stay cached for a later resume.
     */
    private void applyCommentActions() {
        boolean isAdapterChanged = false;

        // Iteration runs over a copy, so the removals from the cache below do not touch the list
        // being walked.
        List<TimelineCommentActionCache.Action> actions = new ArrayList<>();
        actions.addAll(TimelineCommentActionCache.getInstance().getActionList());
        if (actions.size() > 0) {
            for (TimelineCommentActionCache.Action action : actions) {
                long feedId = action.getFeedId();
                if (feedListData != null) {
                    TimelineFeedListData.FeedItem item = feedListData.getFeedItem(feedId);
                    if (item == null) {
                        continue;
                    }
    
                    if (action.getType() == 0) {
                        item.setCommentCount(action.getCommentCount());
                        TimelineCommentActionCache.getInstance().remove(feedId);
    
                        isAdapterChanged = true;
                    } else if (action.getType() == 1) {
                        item.setCommentCount(item.getCommentCount() + 1);
                        TimelineCommentActionCache.getInstance().remove(feedId);
    
                        isAdapterChanged = true;
                    } else if (action.getType() == 2) {
                        item.setCommentCount(item.getCommentCount() - 1);
                        TimelineCommentActionCache.getInstance().remove(feedId);
    
                        isAdapterChanged = true;
                    }
                }
            }
        }

        if (isAdapterChanged) {
            notifyAdapterChanged();
        }
    }

    /**
     * Applies the info that getTimeLineInfo returns right away, then applies the listener's result
     * when it reports action 1. In that case a positive new-comment count is written as a push
     * badge, and addMessage is called for category 1, code 10003.
     */
    public void loadTimelineInfo() {
        applyTimelineInfo(new TimeLineDataManager().getTimeLineInfo(new TimeLineDataFlushListener() {
            @Override
            public void receive(int action, Object result) {
                handleInfo(action, (TimelineGetInfoReceive) result);
            }

            public void handleInfo(int action, TimelineGetInfoReceive result) {
                if (action == 1) {
                    applyTimelineInfo(result);

                    int n = 0;
                    if (result != null) {
                        n = result.getNewCommentCount();
                    }
                    if (n > 0) {
                        sendCommentBadge(n);
                    }

                    PushCache.getInstance().addMessage(1, 10003, null);
                }
            }
        }));
    }

    /**
     * A null result is ignored. A non-empty cover list is converted, stripped of entries that have
     * neither a local path nor a huge URL, stored in TimelineCoverStore and sent to a new
     * slideshow. An absent or empty cover list switches to the three default drawables. The
     * together row shows only for a positive day count.
     */
    private void applyTimelineInfo(TimelineGetInfoReceive result) {
        if (result != null) {
            refreshRecommendView();

            // load head photos
            List<TimelinePhoto> photos = result.getCovers();
            if (photos != null && photos.size() > 0) {
                headPhotos = new ArrayList<>();
                List<HeadPhotoItem> items = toHeadPhotos(photos);
                removeEmptyCovers(items);
                headPhotos.addAll(items);

                updateRecommendCovers();
                TimelineCoverStore.getInstance().setHeadPhotos(headPhotos);
            } else {
                showDefaultCovers();
            }

            // load time of together
            TimelineAnniversary anniversary = result.getAnniversary();
            if (anniversary != null) {
                int count = anniversary.getDaysCount();
                if (count > 0) {
                    setTogetherDays(count);
                    togetherLayout.setVisibility(View.VISIBLE);

                    UserLocalSettings.getInstance().getCachedValue();
                }
            }
        }
    }

    /**
     * The null check matters because onResume can call this before the header has been inflated.
     */
    private void setTogetherDays(final int days) {
        if (togetherDaysText != null) {
            togetherDaysText.setText(String.valueOf(days));
        }
    }

    /**
     * When the push cache holds a positive count for category 1, code 10002, shows the header's
     * new-comments row with the formatted count; otherwise hides it. It then asks the host to
     * refresh its badge number. The host must be MainTimelineActivity, or the cast throws
     * ClassCastException.
     */
    public void refreshNewCommentsBadge() {
        if (newCommentsLayout != null && newCommentsText != null) {
            PushCache.getInstance().queryRange(1, 10002, new ResultCallback() {
                @Override
                public void returnResult(Object result) {
                    onCountReceived((Integer) result);
                }

                public void onCountReceived(Integer result) {
                    int count = 0;
                    if (result != null && result > 0) {
                        count = result;
                    }
                    if (count > 0) {
                        String text = ResourceUtil.getFormatStr(R.string.str_timeline_new_comments, count);
                        newCommentsText.setText(text);

                        newCommentsLayout.setVisibility(View.VISIBLE);
                    } else {
                        newCommentsLayout.setVisibility(View.GONE);
                    }

                    ((MainTimelineActivity)getActivity()).refreshTimelineNotificationBadgeNumber();
                }
            });
        }
    }

    /**
     * Stores a category 1, code 10002 push message with the given count for the current space and
     * user. Only a TRUE insert result redraws the new-comments row.
     */
    public void sendCommentBadge(int count) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setCategory(1);
        pushMessage.setCode(10002);
        pushMessage.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
        pushMessage.setUserId(UserSpaceData.getInstance().getCurUserId());
        pushMessage.setCount(count);
        pushMessage.setStatus(1);

        PushCache.getInstance().insertMessage(pushMessage, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                onSendResult((Boolean) result);
            }

            public void onSendResult(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    refreshNewCommentsBadge();
                }
            }
        });
    }

    /**
     * A positive count under category 1, code 10001 triggers loadFeedsIfNeeded. Successful INIT or
     * NEW feed requests call addMessage with that same code.
     */
    public void refreshPostBadge() {
        PushCache.getInstance().queryRange(1, 10001, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                onCountReceived((Integer) result);
            }

            public void onCountReceived(Integer result) {
                int count = 0;
                if (result != null && result > 0) {
                    count = result;
                }
                if (count > 0) {
                    loadFeedsIfNeeded();
                }

                ((MainTimelineActivity)getActivity()).refreshTimelineNotificationBadgeNumber();
            }
        });
    }

    /**
     * Same pattern for code 10003, which triggers loadTimelineInfo. That method's listener calls
     * addMessage with the same code after a result.
     */
    public void refreshInfoBadge() {
        PushCache.getInstance().queryRange(1, 10003, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                onCountReceived((Integer) result);
            }

            public void onCountReceived(Integer result) {
                int count = 0;
                if (result != null && result > 0) {
                    count = result;
                }
                if (count > 0) {
                    loadTimelineInfo();
                }

                ((MainTimelineActivity)getActivity()).refreshTimelineNotificationBadgeNumber();
            }
        });
    }

    /**
     * 保存当前用户和情侣用户的信息到UserSpaceData
     */
    private void saveUsers(long curUid, List<TimelineUser> users) {
        // The user matching curUid updates the current user, and its cover type becomes the chat
        // background type. Every other user is written into the single peer record, so with
        // several other users the last one wins.
        for (TimelineUser user : users) {
            if (curUid == user.getUserId()) {
                UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
                curUser.setUserName(user.getUserName());
                curUser.setHeadUrl(user.getHeadurl());
                curUser.setHeadPhotoId(user.getPhotoId());
                curUser.setGender(user.getGender());
                SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());

                curUser.setCoverUrl(user.getCoverUrl());

                UserSpaceData.getInstance().setCurUser(curUser);

                Log.d("TimelineFragment", "get feed list, save current user: user name: " + user.getUserName() + ", gender: " + user.getGender() + ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl());
            } else {
                UserSpaceData.SpaceUser peerUser = UserSpaceData.getInstance().getPeerUser();
                peerUser.setUserId(user.getUserId());
                peerUser.setUserName(user.getUserName());
                peerUser.setHeadUrl(user.getHeadurl());
                peerUser.setHeadPhotoId(user.getPhotoId());
                peerUser.setGender(user.getGender());

                UserSpaceData.getInstance().setPeerUser(peerUser);
            }
        }
    }

    /**
     * Tags the current and peer head photo ids on the two avatar views, and gives both views one
     * full-screen listener that calls back into this fragment. A null current or peer user leaves
     * that id at 0.
     */
    private void initAvatars() {
        String maleHeadUrl = null;
        String femaleHeadUrl = null;
        long maleHeadPhotoId = 0L;
        long femaleHeadPhotoId = 0L;
        UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
        if (curUser != null) {
            maleHeadUrl = UserSpaceData.getInstance().getCurUser().getHeadUrl();
            maleHeadPhotoId = UserSpaceData.getInstance().getCurUser().getHeadPhotoId();
        }
        if (UserSpaceData.getInstance().getPeerUser() != null) {
            femaleHeadUrl = UserSpaceData.getInstance().getPeerUser().getHeadUrl();
            femaleHeadPhotoId = UserSpaceData.getInstance().getPeerUser().getHeadPhotoId();
        }
        long curUserId = UserSpaceData.getInstance().getCurUserId();
        long peerUserId = UserSpaceData.getInstance().getPeerUserId();

        ImageLoader.getInstance().getLoader().display(maleHead);
        ImageLoader.getInstance().getCircleLoader().display(femaleHead);

        AvatarFullScreenEventListener listener = new AvatarFullScreenEventListener(getActivity());
        listener.setCallback(this);
        maleHead.setTag(R.id.feed_list_item_avatar_data_tag_key, maleHeadPhotoId);
        maleHead.setOnClickListener(listener);
        femaleHead.setTag(R.id.feed_list_item_avatar_data_tag_key, femaleHeadPhotoId);
        femaleHead.setOnClickListener(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 604 is the post screen. Its RESULT_OK data must carry the new feeds under this key; they
        // are converted and put at the head of the list. A null or empty list changes nothing.
        if (requestCode == 604) {
            if (resultCode == Activity.RESULT_OK) {
                Serializable cacheKey = data.getSerializableExtra("INTENT_EXTRA_KEY_TIMELINE_FEEDS");
                List<TimelineFeed> timelineFeeds = (List<TimelineFeed>) cacheKey;
                List<TimelineFeedListData.FeedItem> items = toFeedItems(timelineFeeds);
                if (items != null && items.size() > 0) {
                    if (feedListData != null) {
                        feedListData.addFeedItemsToHead(items, 0);
                    }
                    notifyAdapterChanged();

                    hideLoading();
                }
            }
        } else if (requestCode == 605) {
            // 605 is the head-photo editor started from chooseItem. A successful return requests
            // newer feeds.
            if (resultCode == Activity.RESULT_OK) {
                refreshFeeds();
            }
        } else if (requestCode == 603) {
            // just return...
        } else {
            // Any other code, such as 606 from onCreate, is read as a guide result. A click result
            // opens the timeline menu in the host activity.
            if (resultCode == TimelineGuideActivity.TIMELINE_GUIDE_RESULT_CLICK) {
                ((MainTimelineActivity)getActivity()).clickTimelinMenu();
            } else if (resultCode == TimelineGuideActivity.TIMELINE_GUIDE_RESULT_NORMAL) {  // 普通返回，不处理

            }
        }
    }

    /**
     * Builds a new slideshow on the header's cover views each time info arrives, so covers always
     * go to a slideshow on the current header.
     */
    private void refreshRecommendView() {
        if (recommendView != null) {
            recommendView = null;
        }
        recommendView = new PhotoSlideShow(topBgLayout, frontCover, backCover);
    }

    /**
     * Redraws the header from TimelineCoverStore after removing empty entries. With nothing left,
     * it falls back to the defaults.
     */
    public void refreshCovers() {
        List<HeadPhotoItem> items = TimelineCoverStore.getInstance().getHeadPhotos();
        removeEmptyCovers(items);
        if (items != null && items.size() > 0) {
            headPhotos = items;
            updateRecommendCovers();
        } else {
            showDefaultCovers();
        }
    }

    /**
     * Takes at most the first three covers, preferring the huge URL and falling back to the main
     * URL, and keeps the first address ProxyServerUtils returns for each. Five covers give three
     * URLs; one cover gives one. The slideshow restarts only if it exists.
     */
    public void updateRecommendCovers() {
        if (coverUrls == null) {
            coverUrls = new ArrayList<>();
        }
        coverUrls.clear();
        for (int i = 0; i < 3; i++) {
            if (i < headPhotos.size()) {
                HeadPhotoItem headphotoItem = headPhotos.get(i);
                String url;
                if (!TextUtils.isEmpty(headphotoItem.getHugeUrl())) {
                    url = headphotoItem.getHugeUrl();
                } else {
                    url = headphotoItem.getMainUrl();
                }
                coverUrls.add(ProxyServerUtils.getImageUrls(url).get(0));
            }
        }
        if (recommendView != null) {
            recommendView.setPhotoPaths(coverUrls);
            recommendView.startSlideShow();
        }
    }

    /**
     * Removes, in place, any item with neither a local path nor a huge URL, even when it has a
     * main URL. A null list is ignored.
     */
    private void removeEmptyCovers(List<HeadPhotoItem> items) {
        if (items != null) {
            Iterator<HeadPhotoItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                HeadPhotoItem item = iterator.next();
                if (TextUtils.isEmpty(item.getLocalPath()) && TextUtils.isEmpty(item.getHugeUrl())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Does nothing before the header exists. Otherwise the cover store gets three placeholder
     * items holding the default drawables, and the slideshow gets the same three ids.
     */
    private void showDefaultCovers() {
        if (topBgLayout == null) {
            return;
        }
        if (defaultCoverResIds == null) {
            defaultCoverResIds = new ArrayList<>();
        }
        defaultCoverResIds.clear();
        TimelineCoverStore.getInstance().setHeadPhotos(createDefaultCovers());

        List<Integer> resourceIds = new ArrayList<>();
        resourceIds.add(R.drawable.timeline_top_image_1);
        resourceIds.add(R.drawable.timeline_top_image_2);
        resourceIds.add(R.drawable.timeline_top_image_3);
        defaultCoverResIds.addAll(resourceIds);
        if (recommendView != null) {
            recommendView.setResourceIds(defaultCoverResIds);
            recommendView.startSlideShow();
        }
    }

    /**
     * Placeholders carry only a drawable id, so in chooseItem they produce no URL path and reach
     * the viewer through the fallback loop.
     */
    private List<HeadPhotoItem> createDefaultCovers() {
        List<HeadPhotoItem> headPhotoItems = new ArrayList<>();
        HeadPhotoItem headPhotoItem1 = new HeadPhotoItem();
        headPhotoItem1.setDrawableRes(R.drawable.timeline_top_image_1);
        headPhotoItems.add(headPhotoItem1);
        HeadPhotoItem headPhotoItem2 = new HeadPhotoItem();
        headPhotoItem2.setDrawableRes(R.drawable.timeline_top_image_2);
        headPhotoItems.add(headPhotoItem2);
        HeadPhotoItem headPhotoItem3 = new HeadPhotoItem();
        headPhotoItem3.setDrawableRes(R.drawable.timeline_top_image_3);
        headPhotoItems.add(headPhotoItem3);
        return headPhotoItems;
    }

    /**
     * 第一页请求时的参数
     */
    private void requestFirstPage() {
        // The first page asks for 50 feeds from offset 0.
        requestFeeds(TimeLineDataManager.FEED_REQUEST_INIT_LIST, 0, Integer.valueOf(50), 0);
    }

    /**
     * 加载更多
     */
    private void loadMoreFeeds(int quantity) {
        // The offset is the current item count, so the next page starts right after the last feed
        // shown. With 30 items, 12 feeds are asked for from offset 30.
        requestFeeds(TimeLineDataManager.FEED_REQUEST_OLD_LIST, feedListData.getFeedItemCount(), Integer.valueOf(quantity), 0);
    }

    /**
     * 刷新时的参数
     */
    public void refreshFeeds() {
        // A null quantity leaves the page size to TimeLineDataManager.
        requestFeeds(TimeLineDataManager.FEED_REQUEST_NEW_LIST, 0, null, 0);
    }

    /**
     * Only a successful first-page request sets the flag; refreshes and older pages never do.
     */
    private void markFeedLoaded(int action) {
        if (action == TimeLineDataManager.FEED_REQUEST_INIT_LIST && !feedListLoaded) {
            feedListLoaded = true;
        }
    }

    /**
     * Resets the outcome flags, then asks TimeLineDataManager for feeds. The value it returns is
     * normalized and applied at once with isCache false. The listener's result arrives later and
     * is applied with isCache true. Either path hides the loading layer once the list holds items.
     */
    private void requestFeeds(final int action, int offset, Integer quantity, int local) {
        hasRemoteFeeds = true;
        hasCacheFeeds = true;
        hasRemoteExtras = true;
        hasCacheExtras = true;

        TimeLineDataManager timeLineDataManager = new TimeLineDataManager();
        TimelineFeedListReceive iReceive = timeLineDataManager.getTimelineFeedList(action,
                offset, quantity, local,
                new TimeLineDataFlushListener() {
                    @Override public void receive(int code, Object resultObj) {
                        handleFeedList(code, (TimelineFeedListReceive) resultObj);
                    }

                    public void handleFeedList(final int code, final TimelineFeedListReceive result) {
                        // The list's load-more or refresh spinner stops first, whether the request
                        // succeeded or not.
                        if (action == TimeLineDataManager.FEED_REQUEST_OLD_LIST) {
                            timelineRecyclerView.loadMoreComplete();
                        } else if (action == TimeLineDataManager.FEED_REQUEST_INIT_LIST || action == TimeLineDataManager.FEED_REQUEST_NEW_LIST) {
                            timelineRecyclerView.refreshComplete();
                        }

                        // Code 1 takes the normal path: normalize, mark loaded, merge, and for
                        // INIT or NEW call addMessage with code 10001.
                        if (code == 1) {
                            normalizeFeedStatus(result);
                            markFeedLoaded(action);
                            applyFeedReceive(action, result, true);

                            if (action == TimeLineDataManager.FEED_REQUEST_INIT_LIST || action == TimeLineDataManager.FEED_REQUEST_NEW_LIST) {
                                PushCache.getInstance().addMessage(1, 10001, null);
                            }

                            // If the list is still empty after merging, a non-empty response only
                            // hides loading, and an empty one shows the blank text.
                            if (feedListData.getFeedItemCount() == 0) {
                                List<TimelineFeed> feeds = result.getFeeds();
                                if (feeds != null && feeds.size() > 0) {
                                    hideLoading();
                                } else {
                                    showEmptyText(R.string.life_loading_blank_desc);
                                }
                            }
                        } else {
                            // Code -10 gets the network message: a toast over existing items, or
                            // the empty-state text when the list is empty.
                            if (code == -10) {
                                if (feedListData.getFeedItemCount() > 0) {
                                    hideLoading();
                                    ResourceUtil.showMsg(R.string.network_disconnect_exception);
                                } else {
                                    showEmptyText(R.string.common_loading_failed_network);
                                }
                            } else {
                                // Other failures go to apiRequestFailedDialog first. When it
                                // returns false, a toast with the code in brackets or the
                                // empty-state text is shown instead. With code 500 and items
                                // shown, the failed text is followed by " [500]".
                                if (!ResourceUtil.apiRequestFailedDialog(code, getActivity())) {
                                    if (feedListData.getFeedItemCount() > 0) {
                                        hideLoading();
                                        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_get_timeline_feed_failed) + " [" + code + "]");
                                    } else {
                                        showEmptyText(R.string.request_error);
                                    }
                                }
                            }
                        }
                    }
                });
        // The immediate result goes through the same normalization as the listener's.
        normalizeFeedStatus(iReceive);
        applyFeedReceive(action, iReceive, false);
        if (feedListData.getFeedItemCount() > 0) {
            hideLoading();
        }
    }

    /**
     * Any post status outside 1..4 becomes 3: 0 and 7 become 3, while 2 stays 2. A null result or
     * feed list is skipped.
     */
    private void normalizeFeedStatus(TimelineFeedListReceive result) {
        if (result == null || result.getFeeds() == null) {
            return;
        }
        for (TimelineFeed feed : result.getFeeds()) {
            if(feed.getPostStatus() < 1
                    || feed.getPostStatus() > 4) {
                feed.setPostStatus(3);
            }
        }
    }

    /**
     * Saves the users listed in the result and merges the feeds for the three list actions.
     * Whether any feeds were merged goes into the flag chosen by isCache, then the no-feeds toast
     * is considered.
     */
    private void applyFeedReceive(int action, TimelineFeedListReceive result, boolean isCache) {
        if (result == null) {
            return;
        }

        List<TimelineUser> users = result.getUsers();
        if (users != null) {
            // Needs a non-null current user from UserSpaceData.
            saveUsers(UserSpaceData.getInstance().getCurUser().getUserId(), users);
        }

        if (action == TimeLineDataManager.FEED_REQUEST_NEW_LIST || action == TimeLineDataManager.FEED_REQUEST_INIT_LIST
                || action == TimeLineDataManager.FEED_REQUEST_OLD_LIST) {
            boolean hasFeeds = applyFeedList(action, result.getFeeds());
            if (isCache) {
                hasCacheFeeds = hasFeeds;
            } else {
                hasRemoteFeeds = hasFeeds;
            }
        }

        showNoFeedsToast(action);
    }

    /**
     * Merges feeds into the list data and returns whether anything was added. For INIT and NEW,
     * type 29 feeds are never shown: op 29 removes the subject feed, and op 30 or 31 updates its
     * comment count. Other feeds replace any existing item with the same client id. The batch goes
     * in at index 0 and duplicates are removed. For OLD, type 29 feeds are dropped and the rest
     * appended.
     */
    private boolean applyFeedList(int action, List<TimelineFeed> feeds) {
        if (feeds == null) {
            return false;
        }

        if (action == TimeLineDataManager.FEED_REQUEST_NEW_LIST || action == TimeLineDataManager.FEED_REQUEST_INIT_LIST) {
            List<TimelineFeed> filteredFeeds = new ArrayList<>();
            // Walks the response from last to first, so the batch is in reverse response order
            // when it is inserted at the head.
            for (int i = feeds.size() - 1; i >= 0; i--) {
                TimelineFeed feed = feeds.get(i);

                long feedId = feed.getFeedId();
                String clientId = TimeLineDao.getClientId(feed.getExtension(), feedId);
                if (feed.getFeedType() == 29) {
                    long oriFeedId = feed.getSubjectId();
                    if (feed.getOp() == 29) {
                        filteredFeeds.remove(feed);
                        feedListData.removeFeedItem(oriFeedId);
                    } else if (feed.getOp() == 31 || feed.getOp() == 30) {
                        //评论
                        int index = filteredFeeds.indexOf(feed);
                        if (index >= 0) {
                            TimelineFeed oldFeed = filteredFeeds.get(index);
                            oldFeed.setCommentCount(feed.getCommentCount());
                        }
                        feedListData.updateFeedCommentCount(oriFeedId, feed.getCommentCount());
                    }
                } else {
                    // The item is looked up by client id but removed by feed id.
                    if(feedListData != null && feedListData.hasFeedItem(clientId)) {
                        feedListData.removeFeedItem(feedId);
                    }
                    filteredFeeds.add(feed);
                }
            }

            List<TimelineFeedListData.FeedItem> items = toFeedItems(filteredFeeds);
            if(feedListData != null && feedListData.getFeedItemList() != null) {
                if(!feedListData.getFeedItemList().isEmpty()) {
                    List<TimelineFeedListData.FeedItem> removeItems = new ArrayList<>();
                    for (TimelineFeedListData.FeedItem i : feedListData.getFeedItemList()) {
                        // Status 4 is the state markSendFailed sets. Such items are taken out and
                        // re-added behind the new feeds in the head batch, so they stay above
                        // older items after a refresh.
                        if (i.getSendStatus() == 4) {
                            if (items == null) {
                                items = new ArrayList<>();
                            }
                            items.add(i);
                            removeItems.add(i);
                        }
                    }
                    if(!removeItems.isEmpty()) {
                        for(TimelineFeedListData.FeedItem item : removeItems) {
                            feedListData.removeFeedItem(item.getFeedId());
                        }
                    }
                }
            }
            // With no new feeds and no status-4 items, the method reports nothing added and the
            // adapter is not notified.
            if (feedListData != null && items != null && items.size() != 0) {
                feedListData.addFeedItemsToHead(items, 0);
                feedListData.remveDuplicatedItem();
                notifyAdapterChanged();
            }
            else {
                return false;
            }
        } else if (action == TimeLineDataManager.FEED_REQUEST_OLD_LIST) {
            List<TimelineFeed> filteredFeeds = new ArrayList<>();
            for (int i = 0; i < feeds.size(); i++) {
                TimelineFeed feed = feeds.get(i);
                if(feed.getFeedType() != 29) {
                    filteredFeeds.add(feed);
                }
            }
            List<TimelineFeedListData.FeedItem> items = toFeedItems(filteredFeeds);
            if (items == null || items.size() == 0) {
                return false;
            }
            feedListData.addFeedItems(items);
            notifyAdapterChanged();
        }
        return true;
    }

    /**
     * Both flags of a pair must be false to count as empty, so a single empty pass shows nothing.
     * For example, an empty immediate result clears hasRemoteFeeds while hasCacheFeeds is still
     * true. An empty listener result then clears the other flag too, and the toast can show. On
     * NEW it also needs a user pull, and refreshing is cleared. On OLD the flag test alone
     * decides. Other actions never show it.
     */
    private void showNoFeedsToast(int action) {
        boolean hasFeeds = hasRemoteFeeds || hasCacheFeeds;
        boolean hasExtras = hasRemoteExtras || hasCacheExtras;
        if (action == TimeLineDataManager.FEED_REQUEST_NEW_LIST) {//刷新数据
            if (!hasFeeds || !hasExtras) {
                if (refreshing) {
                    ResourceUtil.showMsg(R.string.str_no_timeline_feeds);
                    refreshing = false;
                }
            }
        } else if (action == TimeLineDataManager.FEED_REQUEST_OLD_LIST) {
            if (!hasFeeds || !hasExtras) {
                ResourceUtil.showMsg(R.string.str_no_timeline_feeds);
            }
        }
    }

    public void notifyAdapterChanged() {
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null, not an empty list, for null or empty input, and callers test for null. Known
     * types use the regular generator, others an unknown-feed item, and null items are dropped.
     */
    public List<TimelineFeedListData.FeedItem> toFeedItems(List<TimelineFeed> feeds) {
        List<TimelineFeedListData.FeedItem> items = null;
        if (feeds != null && feeds.size() != 0) {
            items = new ArrayList<>(feeds.size());
            for (TimelineFeed feed : feeds) {
                TimelineFeedListData.FeedItem item = null;
                if (TimelineFeedListData.isValidFeed(feed.getFeedType())) {
                    item = TimelineFeedItemGenerator.getFeedItem(feed);
                } else {
                    item = TimelineFeedItemGenerator.getUnknownFeedItem(feed);
                }
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }
    /**
     * Copies the id, both URLs and the size. The local path stays unset, so removeEmptyCovers
     * keeps only items that have a huge URL.
     */
    private List<HeadPhotoItem> toHeadPhotos(List<TimelinePhoto> photos) {
        List<HeadPhotoItem> headPhotos = new ArrayList<>();
        for (TimelinePhoto photo : photos) {
            HeadPhotoItem item = new HeadPhotoItem();
            item.setPhotoId(photo.getPhotoId());
            item.setMainUrl(photo.getMainUrl());
            item.setHugeUrl(photo.getHugeUrl());
            item.setWidth(photo.getWidth());
            item.setHeight(photo.getHeight());
            headPhotos.add(item);
        }
        return headPhotos;
    }

    /**
     * The null checks let this run when the views are not bound.
     */
    public void resetInputBar() {
        isCommentEditing = false;
        if (fabPostFeed != null) {
            fabPostFeed.setVisibility(View.VISIBLE);
        }
        if (ekBar != null) {
            ekBar.reset();
            emojiViewsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initInputBar to have run. Passes the target comment id to the keyboard for onTextDone
     * and hides the post button while editing.
     */
    public void showCommentEditor(long commentCid) {
        isCommentEditing = true;
        sendButton.setClickable(true);
        emojiViewsLayout.setVisibility(View.VISIBLE);
        ekBar.setSubjectCid(commentCid);

        if (fabPostFeed != null) {
            fabPostFeed.setVisibility(View.GONE);
        }

        EmoticonsKeyboardUtils.openSoftKeyboard(commentEdit);
    }

    /**
     * Records the feed for onTextDone, measures its row, then scrolls that row to the offset
     * computeScrollOffset returns. The feed index plus 2 is the row position, the same shift
     * measureCommentItem uses.
     */
    public void scrollToComment(CommentPosition commentPosition) {
        feedPosition = commentPosition.feedPosition;
        measureCommentItem(commentPosition);
        int offset = computeScrollOffset(commentPosition);
        if (layoutManager != null && commentPosition != null) {
            layoutManager.scrollToPositionWithOffset(commentPosition.feedPosition + 2,offset);
        }
    }

    /**
     * Returns where the feed row's top should sit: screen height minus soft keyboard, row height,
     * emoji bar (50dp when it is not laid out yet) and a 67.5dp header. At density 2 on a 1920px
     * screen with a 700px keyboard and a 400px row: 1920-700-400-100-135 = 585. A reply adds
     * replyOffset, which moves the row down so the replied comment sits above the bar.
     */
    private int computeScrollOffset(CommentPosition commentPosition) {
        if (commentPosition == null) {
            return 0;
        }

        int headHeight = DensityUtil.dip2px(67.5f);

        int emojiHeight = emojiViewsLayout.getHeight();
        if (emojiHeight <= 0) {
            emojiHeight = DensityUtil.dip2px(50);
        }

        int feedOffset = DensityUtil.getScreenHeight() - ekBar.mSoftKeyboardHeight - commentItemHeight - emojiHeight - headHeight;
        if (commentPosition.commentType == CommentPosition.CommentType.REPLY) {
            feedOffset += replyOffset;
        }
        Log.i("TimelineFragment","listviewOffset : " + feedOffset);
        return feedOffset;
    }

    /**
     * Reads the visible row's height. For a reply, it walks from the comment item up to the row,
     * adding each parent's height minus the child's bottom; the sum is the gap below that comment
     * inside the row. If the row is off screen, commentItemHeight keeps its previous value and the
     * gap is estimated instead.
     */
    private void measureCommentItem(CommentPosition commentPosition) {
        if (commentPosition == null) {
            return;
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        // Child index is the row position minus the first visible position: feed 3 with first
        // visible 4 gives child 1.
        View child = layoutManager.getChildAt(commentPosition.feedPosition + 2 - first);
        if (child != null) {
            commentItemHeight = child.getHeight();

            //需要回复评论时
            if (commentPosition.commentType == CommentPosition.CommentType.REPLY) {
                CommentListView commentsList = (CommentListView) child.findViewById(R.id.timeline_comments_listview);
                if (commentsList != null) {
                    View commentItem = commentsList.getChildAt(commentPosition.commentPosition);
                    if (commentItem != null) {
                        replyOffset = 0;
                        do {
                            int height = commentItem.getBottom();
                            commentItem = (View) commentItem.getParent();
                            if (commentItem != null) {
                                replyOffset += commentItem.getHeight() - height;
                            }
                        } while (commentItem != null && commentItem != child);
                    }
                }
            }
        } else {
            // Example: comment index 3 at density 2 gives 3 × 40 = 120px.
            replyOffset = commentPosition.commentPosition * DensityUtil.dip2px(20); //默认一条评论20dp
        }
    }

    public TimelineFeedListData getFeedListData() {
        return feedListData;
    }

    public TimelineFeedAdapter getFeedAdapter() {
        return feedAdapter;
    }

    /**
     * Shows the empty-state layer only when the list has no items, so an error never covers loaded
     * feeds.
     */
    public void showEmptyText(int resId) {
        if (feedListData.getFeedItemCount() == 0) {
            emptyTv.setText(resId);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Live upload results use the same two helpers as uploadPendingFeeds.
     */
    @Override
    public void onSucceeded(String clientId, long feedId, Date time) {
        markSendSucceeded(clientId, feedId, time);
    }

    @Override
    public void onFailed(String clientId, int code) {
        markSendFailed(clientId);
        // Code 4 also shows a message about a missing photo.
        if (code == 4) {
            ResourceUtil.showMsg(R.string.str_timeline_upload_failed_photo_not_exist);
        }
    }

    /**
     * Marks the item with this client id as sent, with its server feed id and time. It formats
     * that time for display in the client time zone, updates the item's day interval, then posts a
     * repaint. Nothing happens before the list data exists.
     */
    private void markSendSucceeded(String clientId, long feedId, Date time) {
        if (feedListData != null) {//设置成功发送状态,时间
            String timeStr = DateUtil.formatTime(time, 2, TimeZoneUtil.getClientTimeZone());
            feedListData.setSendStateSuccess(clientId, feedId, time, timeStr);
            feedListData.setIntervalDay(clientId,true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyAdapterChanged();
                }
            });
        }
    }

    private void markSendFailed(String clientId) {
        if (feedListData != null) {//修改发送状态为失败
            feedListData.setSendState(clientId, 4);
            mainHandler.post(new Runnable() {//刷新列表
                @Override
                public void run() {
                    notifyAdapterChanged();
                }
            });
        }
    }


    @Override
    public void onUpdatePhotoSuccess(int position, HeadPhotoItem item) {
        // Live cover results update the slot in TimelineCoverStore and redraw. A delete stores an
        // empty item, which refreshCovers drops.
        TimelineCoverStore.getInstance().setHeadPhoto(position, item);
        refreshCovers();
        ResourceUtil.showMsg(R.string.str_timeline_change_cover_succeed);
    }

    @Override
    public void onUpdatePhotoFailed(int position) {
        ResourceUtil.showMsg(R.string.str_timeline_change_cover_failed);
    }

    @Override
    public void onDeletePhotoSuccess(int position) {
        TimelineCoverStore.getInstance().setHeadPhoto(position, new HeadPhotoItem());
        refreshCovers();
        ResourceUtil.showMsg(R.string.str_timeline_change_cover_succeed);
    }

    @Override
    public void onDeletePhotoFailed(int position) {
        ResourceUtil.showMsg(R.string.str_timeline_change_cover_failed);
    }

    @Override
    public void onHeaderPrepare(int heightProportion) {
    }

    /**
     * Sends a comment for the feed at feedPosition, as set by scrollToComment. Text over 500
     * characters is refused with a message; exactly 500 goes through. On success the draft cache
     * is cleared, the comment saved locally, a top-level comment raises the count, the feed is
     * highlighted and the bar reset. Both the success and error paths call setSendSucceed(true).
     */
    @Override
    public void onTextDone(final String text, final long subjectCid) {
        int position = feedPosition;
        final TimelineFeedListData.FeedItem feedItem = feedAdapter.getFeedItem(position);
        if (text.length() <= 500) {

            TimelineCommentAddReq req = new TimelineCommentAddReq(new ApiSubscriber() {
                @Override
                public void onNext(Object respEntity) {
                    TimelineCommentAddResult respResult = (TimelineCommentAddResult) respEntity;
                    onCommentAdded(respResult);
                }

                public void onCommentAdded(TimelineCommentAddResult result) {
                    ekBar.setSendSucceed(true);
                    try {
                        InputCacheManager.getInstance().setTimelineCommentInputCache("");
                        TimelineComment comment = new TimelineComment();
                        comment.setCommentId(result.getCommentId());
                        comment.setUserName(UserSpaceData.getInstance().getCurUser().getUserName());
                        comment.setText(text);
                        comment.setTime(result.getTime());
                        comment.setNewAdd(0);
                        comment.setSubjectCid(subjectCid);
                        comment.setUserName(UserSpaceData.getInstance().getCurUser().getUserName());

                        // The local save sits inside the try: if it throws, the error is logged
                        // and the UI steps after the block still run.
                        new TimeLineDao().addTimelineComment(feedItem.getFeedId(), comment);

                        // Only a top-level comment (subjectCid 0) raises the count. The comment
                        // action cache is for comments made on other screens.
                        if (subjectCid == 0) {
                            //只有主评论自增,
                            feedItem.setCommentCount(feedItem.getCommentCount() + 1);
                        }
                    } catch (Exception e) {
                        Log.e("TimelineFragment", "getFeedCommentsByFeedId exception : " + e.toString());
                    }

                    resetInputBar();
                    feedItem.setHighlighted(true); //只有成功发出评论才高亮
                    feedAdapter.notifyDataSetChanged();
                    notifyAdapterChanged();
                    ekBar.reset();
                    ekBar.setChatEditTextEmpty();
                }

                @Override
                public void onError(Throwable t) {
                    ekBar.setSendSucceed(true);
                    super.onError(t);
                    // Errors go to the account handler first, which passes them on to a toast
                    // showing the comment-failed text.
                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                    ToastErrorHandler tostErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.ab_life_detail_v2_comment_failed));

                    errorDispatcher.addHandler(accountErrorHandler);
                    accountErrorHandler.setNextHandler(tostErrorHandler);

                    errorDispatcher.dispatch(t);
                }
            }, (WeloveBaseActivity) getActivity());

            // The subject id is the feed, and the subject cid picks between a top-level comment
            // and a reply.
            req.setSubjectId(feedItem.getFeedId());
            req.setSubjectCid(subjectCid);//此处传出主评论SubjectId==0,子评论为父subjectId
            req.setText(text);
            RequestExecutor.getInstance().submit(req);
        } else {
            ResourceUtil.showMsg(R.string.str_timeline_comment_out_litmit);
        }
    }

    /**
     * On the first resume and after a user switch, covers go back to the defaults. The feed list
     * is cleared only when the cached value is 0, the value onLoadMoreRequested sets.
     */
    private void checkUserChanged() {
        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if (lastUserId != curUserId) {
            showDefaultCovers();
            int cachedValue = UserLocalSettings.getInstance().getCachedValue();
            if(cachedValue == 0) {
                if (feedListData != null) {
                    feedListData.clear();
                    notifyAdapterChanged();
                }
            }
            lastUserId = curUserId;
        }
    }

    /**
     * Handles the cover chooser. The pending flag makes the next onResume skip normal loading.
     * Choice 1 opens the full-screen viewer over the stored covers; an empty store returns early.
     * Any other choice sets the active flag, so info reloads on return, and opens the head-photo
     * editor with code 605.
     */
    @Override
    public void chooseItem(int choice, Object key, int flag) {
        UserLocalSettings.getInstance().setCachedPending(true);
        if (choice == 1) {
            List<HeadPhotoItem> headPhotos = TimelineCoverStore.getInstance().getHeadPhotos();
            if (headPhotos == null || headPhotos.size() == 0) {
                return;
            }

            ArrayList<SerializableHolder> photos = new ArrayList();
            for (HeadPhotoItem photoItem : headPhotos) {
                String path = null;
                // Each cover uses its trimmed, non-empty huge URL, or otherwise its main URL. If
                // no cover has a path, entries are still added so the viewer gets the built-in images.
                if (photoItem.getHugeUrl() != null && !"".equalsIgnoreCase(photoItem.getHugeUrl().trim())) {
                    path = photoItem.getHugeUrl();
                } else {
                    path = photoItem.getMainUrl();
                }

                if (path != null && !"".equalsIgnoreCase(path)) {
                    PhotoData photoData = new PhotoData();
                    photoData.setName(path);
                    photoData.setHeight(photoItem.getHeight());
                    photoData.setOrientation(photoItem.getOrientation());
                    photoData.setThumbnailPath(path);
                    photoData.setWidth(photoItem.getDrawableRes());
                    photos.add(new SerializableHolder(photoData));
                }
            }

            if (photos.size() == 0) {
                for (HeadPhotoItem photoItem : headPhotos) {
                    PhotoData photoData = new PhotoData();
                    photoData.setName(null);
                    photoData.setHeight(photoItem.getHeight());
                    photoData.setOrientation(photoItem.getOrientation());
                    photoData.setThumbnailPath(null);
                    photoData.setWidth(photoItem.getDrawableRes());
                    photos.add(new SerializableHolder(photoData));
                }
            }

            Intent intent = new Intent(getActivity(), ImagePageIndicatorActivity.class);
            // The photo list is passed through user prefs under this key rather than in the
            // intent. The extras ask for position 0, no indicator, count info and no comments.
            UserCachePrefs.getInstance().putUserString("timeline_gallery_cache", serializeGalleryItems(photos));
            intent.putExtra("indicator_position", 0);
            intent.putExtra("need_indicator", false);
            intent.putExtra("need_count_info", true);
            intent.putExtra("need_comments", false);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
        } else {
            UserLocalSettings.getInstance().setCachedActive(true);
            startActivityForResult(new Intent(getActivity(), TimelineHeadPhotoActivity.class), 605);
        }
    }

    /**
     * Returns null when encoding throws IOException, and that null is what gets stored.
     */
    private String serializeGalleryItems(ArrayList<SerializableHolder> photos) {
        String text = null;
        try {
            text = GalleryCodec.encode(photos);
        } catch (IOException e) {
            Log.e("TimelineFragment", "", e);
        }

        return text;
    }

    @Override
    public void onDestroyView() {
        // Resetting headerAdded lets onRefreshRequested build the list again for the next view.
        super.onDestroyView();

        unbinder.unbind();
        headerAdded = false;
    }

    /**
     * Releases the header slideshow if one exists. Only a later updateRecommendCovers or
     * showDefaultCovers call starts a slideshow again.
     */
    public void pauseRecommend() {
        if (recommendView != null) {
            recommendView.release();
        }
    }

    private void insertEmoji(String content){//插入emoji如：  ：）
        insertText(EmoticonUtil.wrapEmoticonCode(content));
    }

    /**
     * Inserts at the caret and moves the caret past the inserted text. A caret of -1 becomes 0.
     * Caret 2 with a 4-character code gives caret 6.
     */
    private void insertText(String text) {
        int cursor = commentEdit.getSelectionEnd();
        if (cursor < 0) {
            cursor = 0;
        }

        commentEdit.getText().insert(cursor, text);
        commentEdit.setSelection(cursor + text.length());
    }

    /**
     * Inserts at the caret like insertText, but leaves the caret where it was.
     */
    private void insertKaomoji(String content){//插入颜文字
        int index = commentEdit.getSelectionEnd();
        if (index < 0) {
            index = 0;
        }
        Editable editable = commentEdit.getText();
        editable.insert(index, content);

    }
    /**
     * The deletion itself is done by SimpleCommonUtils.delClick on the edit text.
     */
    private void deleteEmoji(){//删除emoji
        SimpleCommonUtils.delClick(commentEdit);
    }
}
