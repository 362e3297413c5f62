/*
 * Shows one feed comment as a list header with its replies below, and lets the user post, page
 * through, delete, report or moderate those replies. onCreate reads the feed, tab, comment and
 * admin op codes from the launching Intent, requests the first page of replies, and builds the
 * list, input bar and to-top button. One shared replies list is filled by the list callbacks,
 * extended by load-more and shrunk by delete, and the adapter reads that same list. replyToId and
 * selectedReplyId carry the reply picked by a tap or long press into the later send or admin
 * request. On back, the updated comment and its position go back to the caller as the result.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.life.newlife.adapter.NewLifeCommentAdapter;
import com.talvotro.welove.life.newlife.bean.AdminOpCodes;
import com.talvotro.welove.life.newlife.callback.ReplyListener;
import com.talvotro.welove.life.newlife.dialog.NewLifeFeedAdminDialog;
import com.talvotro.welove.life.newlife.dialog.NewLifeReportDialog;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.model.Replies;
import com.talvotro.welove.rxapi.newLife.request.LifeActionAdminReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReplyListReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReplyReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentReplyResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedReplyListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.BindPhoneActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.text.WeloveTextView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity acts as its own confirm listener for the delete dialog, its own ReplyListener for
 * taps and long presses on adapter rows, and its own AdminActionListener for the admin dialog, so
 * all three routes end in methods of this class.
 */
public class NewLifeCommentActivity extends ScreenLockBaseActivity implements SimpleConfirmDialogFragment.ConfirmListener, ReplyListener, NewLifeFeedAdminDialog.AdminActionListener {

    /**
     * Intent extra keys; the comment and comment-position keys are read in onCreate and written
     * back in onBackPressed, so the caller can match the returned comment to its own row.
     */
    public static String INTENT_KEY_FEED_ID = "feedId";
    public static String INTENT_KEY_TAB_ID = "tabId";
    public static String INTENT_KEY_FEED_USERID = "feedUserId";
    public static String INTENT_KEY_COMMENT_POSITION = "commentPosition";
    public static String INTENT_KEY_LIFE_COMMENT = "comment";
    public static String INTENT_KEY_TOOLBAR_NAME = "toolbarName";
    /**
     * The value under this key is kept only if it is an AdminOpCodes instance; the rest of the
     * screen reads it from adminAction.
     */
    public static String INTENT_KEY_ADMIN_ACTION = "adminList";

    /**
     * Bound by ButterKnife, then assigned again in initInputBar from the same view id.
     */
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoardNew ekBar;

    /**
     * Falls back to 0 when the Intent has no feed id; it is sent with every list, reply and admin
     * request.
     */
    private long feedId;
    @BindView(R.id.iv_to_top)
    ImageView ivToTop;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    private NewLifeCommentAdapter commentAdapter;
    @BindView(R.id.rv_comment_reply_list)
    WeloveXRecyclerView rvCommentReplyList;

    private SimpleProgressDialog loadingDialog;

    private int tabId;
    private long feedUserId;
    private int commentPosition;
    /**
     * 0 means a new reply targets the comment itself; a tap on a reply sets this to that reply's
     * id, and only a successful send sets it back to 0.
     */
    private long replyToId = 0;
    /**
     * Set by a long press on a reply; the delete, report and admin requests and the local removal
     * after a delete all act on this id.
     */
    private long selectedReplyId;
    private LifeComment comment;
    /**
     * The single list handed to the adapter; refresh clears and refills it, load-more appends, a
     * confirmed delete removes one entry, and its last element's id is the paging cursor.
     */
    private List<Replies> replies = new ArrayList<>();
    private SimpleConfirmDialogFragment confirmDialog;
    private ChatEditText inputEditText;
    private TextView sendButton;
    private PageSetAdapter emoticonAdapter;
    /**
     * Created once with the activity and reused for every long press; its listener is set in
     * onCreate.
     */
    NewLifeFeedAdminDialog adminDialog = new NewLifeFeedAdminDialog();
    /**
     * Stays null unless the launching Intent carried an AdminOpCodes value; the long-press handler
     * reads its op codes.
     */
    private AdminOpCodes adminAction;


    /**
     * Shared by loadReplies and pull-to-refresh; each result replaces the whole list with the
     * first page.
     */
    ApiSubscriber replyListObserver = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onReplyListResult((LifeFeedReplyListResult) o);
        }

        private void onReplyListResult(LifeFeedReplyListResult result) {
            // Clearing before addAll makes a refresh replace the old rows instead of appending;
            // the adapter then gets the same list object back.
            replies.clear();
            rvCommentReplyList.refreshComplete();
            replies.addAll(result.getReplies());
            commentAdapter.setReplies(replies);
        }

        @Override
        public void onError(Throwable e) {
            // The refresh indicator is stopped first, for every error type, before the base
            // handler and the code checks run.
            rvCommentReplyList.refreshFailed();
            super.onError(e);
            if (e instanceof ApiException2) {
                ApiException2 exception = (ApiException2) e;
                // Codes 1501 to 1599 go to the account error chain, except 1502; for example 1501
                // and 1599 are dispatched, while 1500 and 1600 are not. Code 1502 is handled next
                // by closing the screen with a not-found message.
                if (exception.getCode() > 1500 && exception.getCode() <= 1599 && exception.getCode() != 1502) {
                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountHandler = new AccountErrorHandler(NewLifeCommentActivity.this);
                    ToastErrorHandler toastHandler = new ToastErrorHandler("");
                    errorDispatcher.setAccountHandler(accountHandler);
                    accountHandler.setToastHandler(toastHandler);
                    errorDispatcher.dispatch(e);
                }
                if (exception.getCode() == 1502) {
                    NewLifeCommentActivity.this.finish();
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.new_life_comment_not_found));
                }

            }
        }
    };

    // Blocks repeated sends while a reply request is still running
    private boolean canSend = true;

    /**
     * Receives the result of posting a reply; both paths hide the loading dialog and set canSend
     * back to true so the send button works again.
     */
    ApiSubscriber replySendObserver = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onCommentSent((LifeFeedCommentReplyResult) o);
        }

        private void onCommentSent(LifeFeedCommentReplyResult result) {
            hideLoading();
            canSend = true;

            ResourceUtil.showMsg(R.string.str_send_succeed);
            // Read before the list changes; with fewer than 20 items the first page is reloaded so
            // the new reply appears. With 20 or more the list is left as it is, e.g. 5 items
            // trigger a reload and 20 do not.
            int itemCount = commentAdapter.getItemCount();

            // Clears the reply target, so the next send goes to the comment unless another reply
            // is tapped.
            replyToId = 0;
            // The count is kept on the local comment, which onBackPressed returns to the caller.
            comment.setReplyCnt(comment.getReplyCnt() + 1);
            ekBar.setSendSucceed(true);
            inputEditText.setText("");
            ekBar.reset();
            if (itemCount < 20)
                loadReplies();
        }

        @Override
        public void onError(Throwable e) {
            canSend = true;
            hideLoading();
            super.onError(e);
            if (e instanceof ApiException2) {
                ApiException2 exception = (ApiException2) e;
                // Unlike the list observer, 1502 is also dispatched here; any other ApiException2
                // code shows the send-failed toast, and other exception types get only the base
                // handling.
                if (exception.getCode() > 1500 && exception.getCode() <= 1599) {
                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountHandler = new AccountErrorHandler(NewLifeCommentActivity.this);
                    ToastErrorHandler toastHandler = new ToastErrorHandler("");
                    errorDispatcher.setAccountHandler(accountHandler);
                    accountHandler.setToastHandler(toastHandler);
                    errorDispatcher.dispatch(e);
                } else {
                    ResourceUtil.showMsg(R.string.str_send_faild);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds the annotated views.
        setContentView(R.layout.layout_new_life_comment);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Missing numeric extras fall back to 0; the comment extra has to be present, since
        // loadReplies and initRecyclerView dereference it right away.
        feedId = intent.getLongExtra(INTENT_KEY_FEED_ID, 0);
        tabId = intent.getIntExtra(INTENT_KEY_TAB_ID, 0);
        feedUserId = intent.getLongExtra(INTENT_KEY_FEED_USERID, 0);
        commentPosition = intent.getIntExtra(INTENT_KEY_COMMENT_POSITION, 0);
        comment = (LifeComment) intent.getSerializableExtra(INTENT_KEY_LIFE_COMMENT);

        Serializable actionList = intent.getSerializableExtra(INTENT_KEY_ADMIN_ACTION);
        // The instanceof test also rules out null; a value of any other type leaves adminAction
        // null.
        if (actionList != null && actionList instanceof AdminOpCodes) {
            adminAction = (AdminOpCodes) actionList;
        }

        setupToolbar(intent.getStringExtra(INTENT_KEY_TOOLBAR_NAME));
        // The listener is attached before any long press can open the admin dialog.
        adminDialog.setListener(this);

        // Fetches the first page, then builds the list with its header, the input bar and the
        // to-top button.
        loadReplies();
        initRecyclerView();
        initInputBar();
        initToTopButton();
    }

    @Override
    public void onBackPressed() {
        // Copies the adapter's current replies into the comment, so the caller gets the list as it
        // stands now, including adds and deletes.
        comment.setReplies(commentAdapter.getReplies());
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_LIFE_COMMENT, comment);
        intent.putExtra(INTENT_KEY_COMMENT_POSITION, commentPosition);
        setResult(RESULT_OK, intent);
        finish();
        // Runs after finish so that the slide-out transition replaces the default exit animation.
        exitWithAnimation();
    }

    /**
     * Requests the first page: unlike onLoadMore, no fromId is set; results land in
     * replyListObserver.
     */
    private void loadReplies() {
        LifeFeedReplyListReq lifeFeedReplyListRes = new LifeFeedReplyListReq(replyListObserver, this);
        lifeFeedReplyListRes.setFeedId(feedId);
        lifeFeedReplyListRes.setCommentId(comment.getCommentId());
        RequestExecutor.getInstance().submit(lifeFeedReplyListRes);
    }

    private void setupToolbar(String title) {
        // The title and back-click handler are set only when the toolbar view was bound.
        if (toolbar != null) {
            tvTitle.setText(title);
            rlBack.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View v) {
        this.onBackPressed();
    }

    private void initInputBar() {
        // Reassigns the field ButterKnife already bound, using the same id.
        ekBar = findViewById(R.id.ek_bar);

        inputEditText = ekBar.findViewById(R.id.et_chat);

        sendButton = ekBar.findViewById(R.id.btn_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with no verified phone gets a prompt whose OK button opens
                // BindPhoneActivity; nothing is sent and the typed text stays.
                if (WeloveStringUtil.isEmpty(UserSpaceData.getInstance().getVerifiedPhone())) {
                    SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
                    promptDialogFragment.setContext(getString(R.string.verify_text1) + getString(R.string.verify_text2));
                    promptDialogFragment.setTitle("\u63d0\u793a");
                    promptDialogFragment.setOkText("\u53bb\u7ed1\u5b9a");
                    promptDialogFragment.setListener(new SimplePromptDialogFragment.PromptListener() {
                        @Override
                        public void onConfirm(Object data, int position) {
                            Intent intent = new Intent(NewLifeCommentActivity.this, BindPhoneActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
                        }
                    });
                    promptDialogFragment.showDialog(getSupportFragmentManager());
                } else {
                    // While a send is pending canSend is false, so extra taps do nothing; either
                    // callback of replySendObserver sets it back to true.
                    if (canSend) {
                        Editable editable = inputEditText.getText();
                        // Up to 500 characters are accepted; 501 shows the too-long toast, and
                        // canSend stays true so the user can edit and retry.
                        if (editable.length() > 500) {
                            ResourceUtil.showMsg(R.string.new_life_comment_too_long);
                        } else {
                            canSend = false;
                            showLoading();

                            LifeFeedReplyReq lifeFeedCommentRes = new LifeFeedReplyReq(replySendObserver, NewLifeCommentActivity.this);
                            lifeFeedCommentRes.setFeedId(feedId);
                            lifeFeedCommentRes.setContent(editable.toString());
                            // 0 posts to the comment itself; otherwise the reply goes to the reply
                            // tapped last.
                            lifeFeedCommentRes.setReplyTo(replyToId);
                            lifeFeedCommentRes.setTabId(tabId);
                            lifeFeedCommentRes.setCommentId(comment.getCommentId());
                            RequestExecutor.getInstance().submit(lifeFeedCommentRes);
                        }
                    }
                }
            }
        });

        // With no editor action the keyboard's action key posts nothing; posting runs only through
        // sendButton.
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        inputEditText.setVisibility(View.VISIBLE);

        // The emoji and kaomoji page sets share emoticonListener, which branches on the action
        // type.
        emoticonAdapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(emoticonAdapter, emoticonListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(emoticonAdapter, emoticonListener);

        ekBar.setAdapter(emoticonAdapter);
    }

    /**
     * The dialog is built on first use and reused on later sends.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();

        // Each show schedules its own 10-second task on the calling thread's looper; the task
        // changes the message to still-in-progress if the activity is still reachable.
        new Handler().postDelayed(new LoadingTimeoutTask(this), 10000);
    }

    /**
     * A static class that holds the activity only through a WeakReference, so the pending Handler
     * message does not keep the activity alive during the delay.
     */
    static class LoadingTimeoutTask implements Runnable {

        private WeakReference<NewLifeCommentActivity> activityRef;

        public LoadingTimeoutTask(NewLifeCommentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            NewLifeCommentActivity that = activityRef.get();
            if (that != null) {
                // The dialog is null only before the first showLoading, and this task is scheduled
                // only from there.
                if (that.getLoadingDialog() != null)
                    that.getLoadingDialog().setMessage(ResourceUtil.getStr(R.string.ab_still_in_progress));
            }
        }
    }

    /**
     * Safe to call before any loading dialog exists; it then does nothing.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog can be cancelled by the user, but canSend stays false until the request itself
     * returns.
     */
    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.ab_post_comment_ing)).setCancelable(true).build();
    }

    /**
     * Gives the static LoadingTimeoutTask access to the private dialog.
     */
    public SimpleProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Sets up the reply list with the original comment as its header.
     */
    private void initRecyclerView() {
        // The header is built by hand from the comment item layout and filled from the comment
        // passed in the Intent.
        LinearLayoutManager layoutManager = new LinearLayoutManager(rvCommentReplyList.getContext());
        rvCommentReplyList.setLayoutManager(layoutManager);

        rvCommentReplyList.setPullRefreshEnabled(true);
        rvCommentReplyList.setLoadingMoreEnabled(true);

        // Header view showing the original comment
        LifeComment mComment = comment;

        // Inflated with no parent, so the root's layout_ attributes are ignored and the header
        // view uses the list's defaults.
        View commentView = LayoutInflater.from(this).inflate(R.layout.new_life_comment_item_layout, null);
        View view_divider = commentView.findViewById(R.id.view_divider);
        WeloveTextView nameView = commentView.findViewById(R.id.tv_username);
        TextView tvFloorName = commentView.findViewById(R.id.tv_floor_name);
        TextView tvDisplayTime = commentView.findViewById(R.id.tv_display_time);
        ImageView ckModeratorIcon = commentView.findViewById(R.id.iv_life_practice_moderator_icon);
        ImageView ckFloorMasterIcon = commentView.findViewById(R.id.iv_life_floor_icon);
        ImageView logoView = commentView.findViewById(R.id.iv_avatar);
        ImageView sexView = commentView.findViewById(R.id.iv_avatar_sex);
        WeloveTextView tvContent = commentView.findViewById(R.id.tv_comment_content);
        LinearLayout llOriginComment = commentView.findViewById(R.id.ll_origin_comment_layout);
        TextView tvLikeCount = commentView.findViewById(R.id.tv_comment_good_count);
        ImageView tvIconLike = commentView.findViewById(R.id.iv_comment_good);
        LinearLayout llReplyBtn = commentView.findViewById(R.id.ll_reply_btn);

        // The floor-master icon marks a comment whose author is also the feed's author.
        if (mComment.getUserId() == feedUserId) {
            ckFloorMasterIcon.setVisibility(View.VISIBLE);
        } else {
            ckFloorMasterIcon.setVisibility(View.GONE);
        }

        // Role 0 hides the badge, 1 shows the super-manager icon, and 2 and 3 show the moderator
        // icon; any other role leaves the badge as the layout defines it.
        switch (mComment.getRole()) {
            case 0:
                ckModeratorIcon.setVisibility(View.GONE);
                break;
            case 1:
                ckModeratorIcon.setVisibility(View.VISIBLE);
                ckModeratorIcon.setImageResource(R.drawable.ab_group_super_manager_icon);
                break;
            case 2:
                ckModeratorIcon.setVisibility(View.VISIBLE);
                ckModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                break;
            case 3:
                ckModeratorIcon.setVisibility(View.VISIBLE);
                ckModeratorIcon.setImageResource(R.drawable.ab_group_moderator_icon);
                break;
            default:
                break;
        }

        // The header hides the reply button, divider, like controls and origin-comment block; the
        // like count text is still filled while hidden.
        llReplyBtn.setVisibility(View.GONE);
        view_divider.setVisibility(View.GONE);
        tvIconLike.setVisibility(View.GONE);
        tvLikeCount.setVisibility(View.GONE);
        tvLikeCount.setText(String.valueOf(mComment.getLikeCnt()));
        llOriginComment.setVisibility(View.GONE);


        // Floor label from formatFloor, e.g. position 5 gives "5" followed by the floor suffix
        // string.
        tvFloorName.setText(formatFloor(mComment.getPos()));
        // Only the first content element's text is shown, so the comment's content must hold at
        // least one element.
        tvContent.setText(mComment.getContent().get(0).getTxt());

        nameView.setText(mComment.getName());

        ImageLoader.getInstance().load(mComment.getHead()).setGender(mComment.getSex()).
                placeholder(R.color.background_primary).into(logoView);

        tvDisplayTime.setText(DateUtil.formatENTime(mComment.getTime(), TimeZoneUtil.getClientTimeZone()));

        // Sex 0 gets the female icon, and any other value gets the male icon.
        if (mComment.getSex() == 0) {
            sexView.setImageResource(R.drawable.ab_life_talent_item_female);
        } else {
            sexView.setImageResource(R.drawable.ab_life_talent_item_male);
        }


        // The header is added before the adapter is set.
        rvCommentReplyList.addHeaderView(commentView);

        rvCommentReplyList.setLoadingMoreProgressStyle(7);
        rvCommentReplyList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Same request as loadReplies: the first page for this comment, shared with
                // replyListObserver, so a pull replaces the whole list.
                LifeFeedReplyListReq lifeFeedReplyListRes = new LifeFeedReplyListReq(replyListObserver, NewLifeCommentActivity.this);
                lifeFeedReplyListRes.setFeedId(feedId);
                lifeFeedReplyListRes.setCommentId(comment.getCommentId());
                RequestExecutor.getInstance().submit(lifeFeedReplyListRes);
            }

            @Override
            public void onLoadMore() {
                // Paging needs at least one reply as its cursor; with an empty list the footer
                // shows no more data and no request is sent.
                if (replies.size() > 0) {
                    LifeFeedReplyListReq lifeFeedCommentListRes = new LifeFeedReplyListReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onLoadMoreResult((LifeFeedReplyListResult) o);
                        }

                        private void onLoadMoreResult(LifeFeedReplyListResult result) {
                            // Appends to the shared list, then passes that same list to the
                            // adapter.
                            replies.addAll(result.getReplies());
                            rvCommentReplyList.loadMoreComplete();
                            commentAdapter.setReplies(replies);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The footer is stopped on error too, so it does not keep spinning
                            // after a failed page.
                            rvCommentReplyList.loadMoreComplete();
                            super.onError(e);
                            if (e instanceof ApiException2) {
                                ApiException2 exception = (ApiException2) e;
                                if (exception.getCode() > 1500 && exception.getCode() <= 1599) {
                                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                                    AccountErrorHandler accountHandler = new AccountErrorHandler(NewLifeCommentActivity.this);
                                    ToastErrorHandler toastHandler = new ToastErrorHandler("");
                                    errorDispatcher.setAccountHandler(accountHandler);
                                    accountHandler.setToastHandler(toastHandler);
                                    errorDispatcher.dispatch(e);
                                }
                            }
                        }
                    }, NewLifeCommentActivity.this);


                    lifeFeedCommentListRes.setFeedId(feedId);
                    lifeFeedCommentListRes.setCommentId(comment.getCommentId());
                    // The cursor is the last loaded reply's id; for ids 10, 11 and 12 the next
                    // page is asked from 12.
                    lifeFeedCommentListRes.setFromId(replies.get(replies.size() - 1).getReplyId());

                    RequestExecutor.getInstance().submit(lifeFeedCommentListRes);
                } else {
                    rvCommentReplyList.loadMoreNoData();
                }
            }
        });

        // The adapter gets the shared replies list and this activity as its ReplyListener for taps
        // and long presses.
        commentAdapter = new NewLifeCommentAdapter(this, replies, this);
        rvCommentReplyList.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();

        rvCommentReplyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // On idle the button is shown away from the top and hidden at the top; the
                // visibility checks keep the fade animation from restarting when it is already in
                // the wanted state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Show the to-top button only when the list is scrolled away from the top
                    if (rvCommentReplyList.isOnTop()) {
                        if (ivToTop.getVisibility() == View.VISIBLE) {
                            hideToTopButton();
                        }
                    } else {
                        if (ivToTop.getVisibility() == View.GONE) {
                            showToTopButton();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Hide the to-top button as soon as the top is reached
                if (rvCommentReplyList.isOnTop()) {
                    if (ivToTop.getVisibility() == View.VISIBLE) {
                        hideToTopButton();
                    }
                }
            }
        });

    }


    /**
     * A tap hides the button and jumps to position 0, which shows the comment header.
     */
    private void initToTopButton() {
        ivToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToTopButton();
                scrollToPosition(0);
            }
        });
    }

    private void showToTopButton() {
        ivToTop.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(ivToTop.getContext(), R.anim.fade_in_anim);
        ivToTop.startAnimation(animation);
    }

    private void hideToTopButton() {
        ivToTop.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(ivToTop.getContext(), R.anim.fade_out_anim);
        ivToTop.startAnimation(animation);
    }

    /**
     * After the jump every row is rebound through notifyDataSetChanged.
     */
    private void scrollToPosition(int position) {
        rvCommentReplyList.scrollToPosition(position);
        commentAdapter.notifyDataSetChanged();
    }


    /**
     * Floors 1 and 2 have their own strings; any other position is its number followed by the
     * floor suffix, e.g. 7 gives "7" plus the suffix.
     */
    private String formatFloor(int position) {
        if (position == 1) {
            return ResourceUtil.getStr(R.string.ab_group_comment_floor_1);
        } else if (position == 2) {
            return ResourceUtil.getStr(R.string.ab_group_comment_floor_2);
        } else {
            return position + ResourceUtil.getStr(R.string.ab_group_comment_floor);
        }
    }

    /**
     * Wraps the emoji code with EmoticonUtil before it goes in at the caret.
     */
    private void insertEmoticon(String uniCode) {
        insertText(EmoticonUtil.wrapEmoticonCode(uniCode));
    }

    private void insertText(String uniCode) {
        // getSelectionEnd returns -1 with no selection, and that is clamped to 0; the caret then
        // moves past the insert, e.g. caret 3 plus a 4-character code gives caret 7.
        int cursorPlace = inputEditText.getSelectionEnd();
        if (cursorPlace < 0) {
            cursorPlace = 0;
        }
        Editable editable = inputEditText.getText();
        editable.insert(cursorPlace, uniCode);
        inputEditText.setSelection(cursorPlace + uniCode.length());
    }

    /**
     * Unlike insertText, the caret is not moved afterwards.
     */
    private void insertKaomoji(String kaomoji) {
        int cursorPlace = inputEditText.getSelectionEnd();
        // With no selection (-1), the text is inserted at the start, as in insertText.
        if (cursorPlace < 0) {
            cursorPlace = 0;
        }
        Editable editable = inputEditText.getText();
        editable.insert(cursorPlace, kaomoji);
    }

    /**
     * Deletion at the caret is delegated to SimpleCommonUtils.delClick.
     */
    private void deleteEmoticon() {
        SimpleCommonUtils.delClick(inputEditText);
    }

    /**
     * One listener serves both the emoji and kaomoji pages, set up in initInputBar.
     */
    private EmoticonClickListener emoticonListener = new EmoticonClickListener() {

        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            // The delete key removes text the same way on both page types.
            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoticon();
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteEmoticon();
                }
            } else {
                // A click with no payload inserts nothing.
                if (o == null) {
                    return;
                }
                String content = null;
                // The unary plus leaves the int constant unchanged, so this compares against the
                // emoji action type.
                if (actionType == +Constants.EMOTICON_CLICK_EMOJI) {
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }
                    insertEmoticon(content);
                } else if (actionType == +Constants.EMOTICON_CLICK_KAOMOJI) {
                    // The kaomoji text comes from the entity's content and is inserted without
                    // moving the caret.
                    if (o instanceof EmoticonEntity) {
                        EmoticonEntity emoticonEntity = (EmoticonEntity) o;
                        emoticonEntity.getContent();
                        content = emoticonEntity.getContent();
                    }
                    insertKaomoji(content);
                }
            }

        }

    };

    /**
     * Only the delete dialog created in userAuthorityReportOrDelete carries position 201, so only
     * its confirm sends the delete request for selectedReplyId.
     */
    @Override
    public void onConfirm(Object data, int position) {
        if (position == 201) {
            LifeFeedActionReq lifeDeleteCommentReq = new LifeFeedActionReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    onDeleteCommentDone((JsonModel) o);
                }

                private void onDeleteCommentDone(JsonModel result) {
                    // The loop stops at the first reply whose id matches; the break matters,
                    // because removing from the list and then continuing the for-each would throw
                    // ConcurrentModificationException.
                    comment.setReplyCnt(comment.getReplyCnt() - 1);
                    for (Replies r : replies) {
                        if (r.getReplyId() == selectedReplyId) {
                            NewLifeCommentActivity.this.replies.remove(r);
                            break;
                        }
                    }
                    // The adapter holds this same list, so a notify is enough to drop the removed
                    // row.
                    commentAdapter.notifyDataSetChanged();
                    ResourceUtil.showMsg(R.string.delete_success);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (e instanceof ApiException2) {
                        ApiException2 apiException = (ApiException2) e;
                        if (apiException.getCode() > 1500 && apiException.getCode() <= 1599) {
                            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                            AccountErrorHandler accountHandler = new AccountErrorHandler(NewLifeCommentActivity.this);
                            ToastErrorHandler toastHandler = new ToastErrorHandler("");
                            errorDispatcher.setAccountHandler(accountHandler);
                            accountHandler.setToastHandler(toastHandler);
                            errorDispatcher.dispatch(e);
                        }
                    }
                }
            }, this);
            lifeDeleteCommentReq.setFeedId(feedId);
            lifeDeleteCommentReq.setAction(LifeFeedActionReq.DELETE_COMMENT);
            lifeDeleteCommentReq.setItemId(selectedReplyId);
            RequestExecutor.getInstance().submit(lifeDeleteCommentReq);
        }
    }

    @Override
    public void onCancel(Object data, int position) {
        // Only the 201-tagged delete dialog is dismissed here.
        if (position == 201) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onItemClickListener(Replies reply) {
        // The tapped reply becomes the send target and the keyboard opens; the target stays until
        // a successful send or another tap.
        replyToId = reply.getReplyId();
        EmoticonsKeyboardUtils.openSoftKeyboard(inputEditText);
    }

    @Override
    public void onItemLongClickListener(Replies reply, int index) {
        // These static flags on NewLifeFeedAdminDialog are set before it opens: detail mode off,
        // and report mode on unless the reply belongs to the current user.
        NewLifeFeedAdminDialog.detailMode = false;

        if (reply.getUserId() == UserSpaceData.getInstance().getCurUserId())
            NewLifeFeedAdminDialog.reportMode = false;
        else
            NewLifeFeedAdminDialog.reportMode = true;

        this.selectedReplyId = reply.getReplyId();
        // adminAction must be non-null here, which needs the launching Intent to have carried
        // AdminOpCodes.
        adminDialog.setOpCodes(adminAction.getOpCodes());
        adminDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Sticky, essence, recommend, lock and turn-away actions do nothing on this screen.
     */
    @Override
    public void userAuthoritySticky(Object data) {
    }

    @Override
    public void userAuthorityEssenceOpt(Object data) {
    }

    @Override
    public void userAuthorityReportOrDelete(Object data) {
        // For someone else's reply this opens the report dialog for selectedReplyId; for the
        // user's own reply it opens a confirm dialog tagged 201, whose confirm runs onConfirm.
        if (NewLifeFeedAdminDialog.reportMode) {
            NewLifeReportDialog reportDialog = new NewLifeReportDialog();
            reportDialog.setFeedId(feedId);
            reportDialog.setItemId(selectedReplyId);
            reportDialog.show(getSupportFragmentManager(), "");
            NewLifeReportDialog.deleteOwnReply = false;
        } else {
            confirmDialog = new SimpleConfirmDialogFragment();
            confirmDialog.setContext(ResourceUtil.getStr(R.string.group_feed_delete_confrim));
            confirmDialog.setListener(this);
            confirmDialog.setPosition(201);
            confirmDialog.show(getSupportFragmentManager(), "");
            NewLifeReportDialog.deleteOwnReply = true;
        }
    }


    @Override
    public void userAuthorityDeleteCurrent(Object data, int position) {
        // Deletes the selected reply through the admin request; on success the first page is
        // reloaded, unlike onConfirm, which removes the reply locally.
        LifeActionAdminReq req = new LifeActionAdminReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onDeleteCurrentDone((JsonModel) o);
            }

            private void onDeleteCurrentDone(JsonModel result) {
                ResourceUtil.showMsg(R.string.new_life_do_success);
                loadReplies();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2) {
                    ApiException2 exception = (ApiException2) e;
                    if (exception.getCode() > 1500 && exception.getCode() <= 1599) {
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountHandler = new AccountErrorHandler(NewLifeCommentActivity.this);
                        ToastErrorHandler toastHandler = new ToastErrorHandler("");
                        errorDispatcher.setAccountHandler(accountHandler);
                        accountHandler.setToastHandler(toastHandler);
                        errorDispatcher.dispatch(e);
                    }
                }
            }
        }, this);

        req.setFeedId(feedId);
        req.setTabId(tabId);
        // The feed, tab, action and item id all go in before submit; the reply id comes from the
        // last long press.
        req.setAction(LifeActionAdminReq.DELETE_COMMENT);
        req.setItemId(selectedReplyId);
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    public void userAuthorityRecommendOpt(Object data) {
    }

    @Override
    public void userAuthorityLockOpt(Object data) {
    }

    @Override
    public void userAuthorityTurnAway(Object data) {
    }


    @Override
    public void userAuthorityForbidThree(Object data, int position) {
        // Sends the DELETE_COMMENT_THREE admin action for the selected reply; success shows only a
        // toast and leaves the list unchanged.
        LifeActionAdminReq req = new LifeActionAdminReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onForbidThreeDone((JsonModel) o);
            }

            private void onForbidThreeDone(JsonModel result) {
                ResourceUtil.showMsg(R.string.new_life_do_success);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2) {
                    ApiException2 exception = (ApiException2) e;
                    if (exception.getCode() > 1500 && exception.getCode() <= 1599) {
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountHandler = new AccountErrorHandler(NewLifeCommentActivity.this);
                        ToastErrorHandler toastHandler = new ToastErrorHandler("");
                        errorDispatcher.setAccountHandler(accountHandler);
                        accountHandler.setToastHandler(toastHandler);
                        errorDispatcher.dispatch(e);
                    }
                }
            }
        }, this);

        req.setFeedId(feedId);
        req.setTabId(tabId);
        req.setAction(LifeActionAdminReq.DELETE_COMMENT_THREE);
        req.setItemId(selectedReplyId);
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    public void userAuthorityForbidForver(Object data, int position) {
        // Sends the DELETE_COMMENT_FOREVER admin action for the selected reply; as with the action
        // above, success shows only a toast.
        LifeActionAdminReq req = new LifeActionAdminReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onForbidForeverDone((JsonModel) o);
            }

            private void onForbidForeverDone(JsonModel result) {
                ResourceUtil.showMsg(R.string.new_life_do_success);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2) {
                    ApiException2 exception = (ApiException2) e;
                    if (exception.getCode() > 1500 && exception.getCode() <= 1599) {
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountHandler = new AccountErrorHandler(NewLifeCommentActivity.this);
                        ToastErrorHandler toastHandler = new ToastErrorHandler("");
                        errorDispatcher.setAccountHandler(accountHandler);
                        accountHandler.setToastHandler(toastHandler);
                        errorDispatcher.dispatch(e);
                    }
                }
            }
        }, this);

        req.setFeedId(feedId);
        req.setTabId(tabId);
        req.setAction(LifeActionAdminReq.DELETE_COMMENT_FOREVER);
        req.setItemId(selectedReplyId);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Enter animation 0 with a slide-out to the bottom; it has to run after finish to take effect
     * for this exit.
     */
    private void exitWithAnimation() {
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }
}
