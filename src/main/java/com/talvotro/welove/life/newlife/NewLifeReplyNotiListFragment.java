/*
 * Shows the user's reply notifications as a list that supports pull-to-refresh, load-more and
 * long-press delete. messageList is the one list shared by the adapter and every request callback.
 * The first load and onRetryLoad append to it. A refresh replaces its contents, load-more appends
 * the next page using the last item's time as the cursor, and a confirmed delete removes one
 * entry. messageList and the adapter are created in createContentView, so onResume, loadData and
 * the listeners depend on that method having run first. Adapter clicks arrive through
 * NotificationReplyListener and open either the comment screen or the feed screen, both launched
 * from the hosting NewLifeReplyNotificationActivity.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.component.base.BaseLoadingFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.adapter.NewLifeNotificationReplyAdapter;
import com.talvotro.welove.life.newlife.callback.NotificationReplyListener;
import com.talvotro.welove.rxapi.newLife.request.LifeDelMsgReq;
import com.talvotro.welove.rxapi.newLife.request.LifeNotificationReplyReq;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewLifeReplyNotiListFragment extends BaseLoadingFragment implements NotificationReplyListener {

    @BindView(R.id.rv_reply_noti_list)
    WeloveXRecyclerView rvReplyNotiList;

    /**
     * Set in createContentView and released in onDestroyView; after release rvReplyNotiList is
     * null, which the refresh and load-more callbacks test before touching the view.
     */
    Unbinder unbinder;

    private NewLifeNotificationReplyAdapter adapter;
    /**
     * The same instance is passed to the adapter constructor and again to every setMessages call,
     * and it is changed in place rather than replaced, so the adapter and this fragment always see
     * one list.
     */
    private List<LifeNotificationReplyResult.Messages> messageList;
    /**
     * Replaced by a fresh dialog on each long press.
     */
    private SimpleConfirmDialogFragment confirmDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row when the fragment comes back to the front, for example after returning
        // from the comment screen; the adapter must already exist.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeloveLog.d("ReplyNotiListFragment", "initViews");
        View rootView = inflater.inflate(R.layout.new_life_group_reply_noti_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(rvReplyNotiList.getContext());
        rvReplyNotiList.setLayoutManager(layoutManager);

        rvReplyNotiList.setLoadingMoreEnabled(true);
        rvReplyNotiList.setPullRefreshEnabled(true);
        rvReplyNotiList.setLoadingMoreProgressStyle(7);
        // Both handlers build their own subscriber; the refresh handler replaces the list from the
        // first page, and the load-more handler appends the page after the last loaded item.
        rvReplyNotiList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        LifeNotificationReplyResult lifeResult = (LifeNotificationReplyResult) o;
                        handleResult(lifeResult);
                    }

                    public void handleResult(LifeNotificationReplyResult data) {

                        List<LifeNotificationReplyResult.Messages> list = data.getMessages();
                        // The response can arrive after onDestroyView has cleared the bound view,
                        // so nothing is updated in that case and the list keeps its old contents.
                        if (rvReplyNotiList == null) {
                            return;
                        }
                        // Clearing and refilling keeps the list object the adapter already holds
                        // instead of handing it a new one.
                        messageList.clear();
                        messageList.addAll(list);
                        rvReplyNotiList.refreshComplete();
                        adapter.setMessages(messageList);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (rvReplyNotiList != null) {
                            // Stops the pull or load-more indicator so the list can be pulled
                            // again after a failure.
                            rvReplyNotiList.reset();
                        }

                        if (e instanceof ApiException2) {
                            ApiException2 exp = (ApiException2) e;
                            // Only error codes from 1501 to 1599 go through the dispatcher chain,
                            // where the account handler comes first and the toast handler is its
                            // next step; every other error gets only the handling done in
                            // super.onError.
                            if (exp.getErrorCode() > 1500 && exp.getErrorCode() <= 1599) {
                                ErrorDispatcher dispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountHandler = new AccountErrorHandler(getActivity());
                                ToastErrorHandler toastHandler = new ToastErrorHandler("");
                                dispatcher.setErrorHandler(accountHandler);
                                accountHandler.setNextHandler(toastHandler);

                                dispatcher.dispatch(e);
                            }
                        }
                    }
                }, (RxAppCompatActivity) getActivity());

                // Uses the same cursor value as the first load, so a refresh fetches the first
                // page again.
                req.setTime(0);
                req.setType(1);
                RequestExecutor.getInstance().submit(req);
            }

            @Override
            public void onLoadMore() {
                // With nothing loaded there is no last item to page from, so the load-more
                // indicator is just closed.
                if (messageList.isEmpty()) {
                    rvReplyNotiList.loadMoreComplete();
                    return;
                }
                LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        LifeNotificationReplyResult lifeResult = (LifeNotificationReplyResult) o;
                        handleResult(lifeResult);
                    }

                    public void handleResult(LifeNotificationReplyResult data) {

                        List<LifeNotificationReplyResult.Messages> list = data.getMessages();
                        if (rvReplyNotiList == null) {
                            return;
                        }
                        // Closes the load-more indicator before the new rows are added.
                        rvReplyNotiList.loadMoreComplete();
                        // Each page is appended as it comes, with no check for repeated messages;
                        // for example 20 loaded plus a page of 20 gives 40 rows.
                        messageList.addAll(list);
                        adapter.setMessages(messageList);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (rvReplyNotiList != null) {
                            rvReplyNotiList.reset();
                        }

                        if (e instanceof ApiException2) {
                            ApiException2 exp = (ApiException2) e;
                            if (exp.getErrorCode() > 1500 && exp.getErrorCode() <= 1599) {
                                ErrorDispatcher dispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountHandler = new AccountErrorHandler(getActivity());
                                ToastErrorHandler toastHandler = new ToastErrorHandler("");
                                dispatcher.setErrorHandler(accountHandler);
                                accountHandler.setNextHandler(toastHandler);

                                dispatcher.dispatch(e);
                            }
                        }
                    }
                }, (RxAppCompatActivity) getActivity());
                // Uses the last loaded message's time as the paging cursor. The list is not empty
                // here, since an empty list returns early above.
                req.setTime(messageList.get(messageList.size() - 1).getTime());
                req.setType(1);
                RequestExecutor.getInstance().submit(req);
            }
        });

        // The listener above reads messageList and adapter only when a gesture fires it, so
        // creating them after registering the listener works as long as no callback runs before
        // this method returns.
        messageList = new ArrayList<>();
        adapter = new NewLifeNotificationReplyAdapter(getActivity(), messageList, this);
        rvReplyNotiList.setAdapter(adapter);
        return rootView;

    }

    @Override
    protected void loadData() {
        WeloveLog.d("ReplyNotiListFragment", "initData");

        // The first fetch runs through the base loading fragment's loadData hook, and onRetryLoad
        // reuses the same method.
        loadNotifications();
    }

    private void loadNotifications() {

        LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                LifeNotificationReplyResult replyResult = (LifeNotificationReplyResult) o;
                handleResult(replyResult);
            }

            public void handleResult(LifeNotificationReplyResult data) {
                List<LifeNotificationReplyResult.Messages> msgList = data.getMessages();
                // An empty first page switches to the base fragment's empty state. Otherwise the
                // page is appended to messageList without clearing it, and the content state is
                // shown.
                if (msgList.size() > 0) {
                    messageList.addAll(data.getMessages());

                    adapter.setMessages(messageList);

                    showLoadSuccess();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any failure shows the failed state first, which gives the user the retry path
                // through onRetryLoad; the error-code check comes after.
                showLoadFailed();

                if (e instanceof ApiException2) {
                    ApiException2 exp = (ApiException2) e;
                    if (exp.getErrorCode() > 1500 && exp.getErrorCode() <= 1599) {
                        ErrorDispatcher dispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountHandler = new AccountErrorHandler(getActivity());
                        ToastErrorHandler toastHandler = new ToastErrorHandler("");
                        dispatcher.setErrorHandler(accountHandler);
                        accountHandler.setNextHandler(toastHandler);

                        dispatcher.dispatch(e);
                    }
                }
            }
        }, (RxAppCompatActivity) getActivity());

        req.setTime(0);
        req.setType(1);
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears rvReplyNotiList, so any request still in flight finds it null.
        unbinder.unbind();
    }

    @Override
    public void onMessageClick(LifeNotificationReplyResult.Messages message) {

        // The cast requires the host to be NewLifeReplyNotificationActivity and throws
        // ClassCastException under any other activity.
        Intent seeIntent = new Intent((NewLifeReplyNotificationActivity) getActivity(), NewLifePostCommentActivity.class);
        // Type 1 sends the item id as the comment id, types 2 and 3 send it as the reply comment
        // id, and any other type sends neither key.
        if (message.getType() == 1) {
            seeIntent.putExtra("INTENT_KEY_COMMENT_ID", message.getItemId());
        } else if (message.getType() == 2) {
            seeIntent.putExtra("INTENT_KEY_REPLY_COMMENT_ID", message.getItemId());
        } else if (message.getType() == 3) {
            seeIntent.putExtra("INTENT_KEY_REPLY_COMMENT_ID", message.getItemId());
        }

        // The tab is optional, and its id is passed only when present.
        if (message.getTab() != null) {
            seeIntent.putExtra("INTENT_KEY_TAB_ID", message.getTab().getTabId());
        }

        seeIntent.putExtra("INTENT_KEY_FEED_ID", message.getFeedId());
        seeIntent.putExtra("INTENT_KEY_MAX_COUNT", 500);

        // Started with request code 1; this class does not override onActivityResult.
        startActivityForResult(seeIntent, 1);
    }

    @Override
    public void onMessageAction(LifeNotificationReplyResult.Messages message) {

        // Opens the feed screen with the feed id, the optional tab id and the host activity's tab
        // list, which is null when the activity received no valid "tabs" extra.
        NewLifeReplyNotificationActivity activity = (NewLifeReplyNotificationActivity) getActivity();
        Intent seeIntent = new Intent(activity, NewLifeFeedActivity.class);
        seeIntent.putExtra("feedId", message.getFeedId());

        if (message.getTab() != null) {
            seeIntent.putExtra("tabId", message.getTab().getTabId());
        }

        seeIntent.putExtra("tabs", activity.getTabListResult());
        startActivity(seeIntent);
    }

    @Override
    public void onMessageLongClick(LifeNotificationReplyResult.Messages messages, int position) {
        // Builds a confirm dialog with delete and cancel labels; confirming starts the server
        // delete, and cancelling does nothing.
        confirmDialog = new SimpleConfirmDialogFragment();
        String deleteMess = getResources().getString(R.string.str_delete);
        confirmDialog.setOkText(deleteMess);
        String cancelMess = getResources().getString(R.string.str_cancel);
        confirmDialog.setCancelText(cancelMess);
        String content = ResourceUtil.getStr(R.string.ab_life_delete_message);
        confirmDialog.setContext(content);

        confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object context, int flag) {
                // The position captured at long-press time is the index removed later, once the
                // server confirms.
                deleteMessage(messages, position);

            }

            @Override
            public void onCancel(Object context, int flag) {

            }
        });
        confirmDialog.show(getFragmentManager(), "");
    }

    private void deleteMessage(LifeNotificationReplyResult.Messages messages, int position) {
        LifeDelMsgReq req = new LifeDelMsgReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                JsonModel result = (JsonModel) o;
                handleResult(result);
            }

            public void handleResult(JsonModel response) {
                // Removes the row only after the server call succeeds, without inspecting the
                // response body; e.g. a long press at position 2 removes the third entry of
                // messageList.
                messageList.remove(position);
                adapter.setMessages(messageList);
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.delete_success));
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list is left unchanged.
                super.onError(e);

                if (e instanceof ApiException2) {
                    ApiException2 exp = (ApiException2) e;
                    if (exp.getErrorCode() > 1500 && exp.getErrorCode() <= 1599) {
                        ErrorDispatcher dispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountHandler = new AccountErrorHandler(getActivity());
                        ToastErrorHandler toastHandler = new ToastErrorHandler("");
                        dispatcher.setErrorHandler(accountHandler);
                        accountHandler.setNextHandler(toastHandler);

                        dispatcher.dispatch(e);
                    }
                }
            }
        }, (RxAppCompatActivity) getActivity());

        // Sends a single message id, converted to a string.
        req.setMsgIds(String.valueOf(messages.getMsgId()));
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    protected void onRetryLoad() {

        // Reruns the first-load request, which appends to whatever messageList already holds.
        loadNotifications();
    }
}
