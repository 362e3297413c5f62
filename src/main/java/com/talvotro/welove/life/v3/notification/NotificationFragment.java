/*
 * Shows one list of life notifications, paged by time and kept in the messages list that the
 * adapter also holds. Initial load, retry and pull-to-refresh all fetch with time 0 and replace
 * the list, while load-more fetches from the last held message's time and appends. A successful
 * first page tells a RequestCallback host which bizType was fetched. Taps open the comment or feed
 * screens, and a long press confirms, deletes on the server, then removes the message locally.
 */
package com.talvotro.welove.life.v3.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.component.base.BaseLoadingFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.adapter.NewLifeNotificationAdapter;
import com.talvotro.welove.life.newlife.callback.NotificationReplyListener;
import com.talvotro.welove.rxapi.newLife.request.LifeDelMsgReq;
import com.talvotro.welove.rxapi.newLife.request.LifeNotificationReplyReq;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知页的一页（参数 bizType：0 小组回复，1 其余的社区通知）：下拉刷新、按最后一条的时间翻页、点开回复、
 * 长按删除。第一页拿到后告诉宿主（RequestCallback），宿主清掉这一类的小红点。
 */
public class NotificationFragment extends BaseLoadingFragment implements NotificationReplyListener {

    /** 通知接口的类型：1 回复，2 通知。 */
    private static final int TYPE_REPLY = 1;
    /**
     * bizType picks between these two in loadMessages.
     */
    private static final int TYPE_NOTIFICATION = 2;

    /**
     * Starts as the group type, so a fragment with no bizType argument lists replies.
     */
    private int bizType = LifeNotificationListActivity.BIZ_TYPE_GROUP;
    private WeloveXRecyclerView listView;
    private NewLifeNotificationAdapter adapter;
    /**
     * Given to the adapter in its constructor and passed back through setMessages after every
     * change; it is final, so that reference never changes.
     */
    private final List<LifeNotificationReplyResult.Messages> messages = new ArrayList<>();

    @Override
    public void initArguments(Bundle bundle) {
        bizType = bundle.getInt("bizType", LifeNotificationListActivity.BIZ_TYPE_GROUP);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new WeloveXRecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setPullRefreshEnabled(true);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingMoreProgressStyle(7);
        listView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMessages(0L, true);
            }

            @Override
            public void onLoadMore() {
                // With nothing loaded there is no last time to page from, so the footer is closed
                // without sending a request.
                if (messages.isEmpty()) {
                    listView.loadMoreComplete();
                } else {
                    // Passes the last held message's time, so a list ending at time 1200 asks with
                    // 1200; firstPage is false, so the list is kept and extended.
                    loadMessages(messages.get(messages.size() - 1).getTime(), false);
                }
            }
        });
        adapter = new NewLifeNotificationAdapter(getActivity(), messages, this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    protected void loadData() {
        loadMessages(0L, true);
    }

    @Override
    protected void onRetryLoad() {
        // Retry uses the same first-page path as the initial load and pull-to-refresh.
        loadMessages(0L, true);
    }

    /**
     * time 0 取第一页并替换整个列表；否则取这个时间之后的一页接在后面。
     */
    private void loadMessages(final long time, final boolean firstPage) {
        LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                LifeNotificationReplyResult result = (LifeNotificationReplyResult) o;
                // A null result or null page still clears the list on a first page, so the screen
                // ends up empty rather than stale.
                List<LifeNotificationReplyResult.Messages> page = result == null ? null : result.getMessages();
                if (firstPage) {
                    // The list is cleared only after the response arrives, so the old rows stay
                    // visible while a refresh is pending.
                    messages.clear();
                }
                if (page != null) {
                    messages.addAll(page);
                }
                adapter.setMessages(messages);
                if (firstPage) {
                    listView.refreshComplete();
                    // The empty or loaded state is chosen only on first pages; a later page never
                    // changes the screen state.
                    if (messages.isEmpty()) {
                        showEmpty();
                    } else {
                        showLoadSuccess();
                    }
                    // The host hears of this only if it implements RequestCallback, and only after
                    // a successful first page, never after load-more.
                    if (getActivity() instanceof RequestCallback) {
                        ((RequestCallback) getActivity()).onNotificationListGetSuccess(bizType);
                    }
                } else {
                    listView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (firstPage) {
                    listView.refreshFailed();
                    // A failed refresh over rows already shown keeps them and only closes the
                    // header; the failure screen appears only when nothing is held.
                    if (messages.isEmpty()) {
                        showLoadFailed();
                    }
                } else {
                    listView.loadMoreFailed();
                }
            }
        }, getActivity());
        req.setTime(time);
        // The group bizType sends TYPE_REPLY; every other bizType, including unknown ones, sends
        // TYPE_NOTIFICATION.
        req.setType(bizType == LifeNotificationListActivity.BIZ_TYPE_GROUP ? TYPE_REPLY : TYPE_NOTIFICATION);
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    public void onMessageClick(LifeNotificationReplyResult.Messages message) {
        Intent intent = new Intent(getActivity(), NewLifePostCommentActivity.class);
        // 1 按评论打开，2、3 按回复打开
        if (message.getType() == 1) {
            intent.putExtra("INTENT_KEY_COMMENT_ID", message.getItemId());
        } else if (message.getType() == 2 || message.getType() == 3) {
            intent.putExtra("INTENT_KEY_REPLY_COMMENT_ID", message.getItemId());
        }
        // The tab id is added only when the message carries a tab.
        if (message.getTab() != null) {
            intent.putExtra("INTENT_KEY_TAB_ID", message.getTab().getTabId());
        }
        // The feed id and a fixed 500 are always sent, so a message type other than 1, 2 or 3
        // still opens the screen, with no comment or reply id.
        intent.putExtra("INTENT_KEY_FEED_ID", message.getFeedId());
        intent.putExtra("INTENT_KEY_MAX_COUNT", 500);
        startActivity(intent);
    }

    @Override
    public void onMessageAction(LifeNotificationReplyResult.Messages message) {
        // Goes to the feed itself rather than to a comment, adding the tab only when the message
        // has one.
        Intent intent = new Intent(getActivity(), NewLifeFeedActivity.class);
        intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, message.getFeedId());
        if (message.getTab() != null) {
            intent.putExtra(NewLifeFeedActivity.INTENT_TAB_ID, message.getTab().getTabId());
        }
        startActivity(intent);
    }

    @Override
    public void onMessageLongClick(final LifeNotificationReplyResult.Messages message, int position) {
        SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
        confirmDialog.setOkText(getResources().getString(R.string.str_delete));
        confirmDialog.setCancelText(getResources().getString(R.string.str_cancel));
        confirmDialog.setContext(ResourceUtil.getStr(R.string.ab_life_delete_message));
        // Deletion waits for the dialog's confirm; cancel does nothing and leaves the list
        // untouched.
        confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object o, int tag) {
                deleteMessage(message);
            }

            @Override
            public void onCancel(Object o, int tag) {
            }
        });
        confirmDialog.show(getFragmentManager(), "");
    }

    private void deleteMessage(final LifeNotificationReplyResult.Messages message) {
        // Only onNext is overridden, so a failed delete leaves the message listed. The host must
        // be an RxAppCompatActivity, or this cast throws.
        LifeDelMsgReq req = new LifeDelMsgReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // 按对象删，刷新过的列表里也删得对
                messages.remove(message);
                adapter.setMessages(messages);
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.delete_success));
            }
        }, (RxAppCompatActivity) getActivity());
        // The one message's id is sent as a string.
        req.setMsgIds(String.valueOf(message.getMsgId()));
        RequestExecutor.getInstance().submit(req);
    }
}
