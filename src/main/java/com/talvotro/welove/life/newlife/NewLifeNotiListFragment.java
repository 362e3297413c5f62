/*
 * Shows a list of reply notifications that is fetched over the network, refreshed by pull-down and
 * extended by paging. The single `messages` list is created in createContentView, handed to the
 * adapter, and then changed in place by every response handler. Because of this, createContentView
 * must run before loadData, onResume or any callback. The first load and pull-refresh both send
 * time 0. Load-more sends the time of the last loaded message. Tapping a message opens the comment
 * screen, the action opens a web page, and a long press asks for confirmation before it sends a
 * delete request and removes that row by its position.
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
import com.talvotro.welove.life.newlife.adapter.NewLifeNotificationAdapter;
import com.talvotro.welove.life.newlife.callback.NotificationReplyListener;
import com.talvotro.welove.rxapi.newLife.request.LifeDelMsgReq;
import com.talvotro.welove.rxapi.newLife.request.LifeNotificationReplyReq;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewLifeNotiListFragment extends BaseLoadingFragment implements NotificationReplyListener {

    /**
     * Assigned by ButterKnife.bind in createContentView and set back to null by unbind in
     * onDestroyView, so the network callbacks test it for null.
     */
    @BindView(R.id.rv_reply_noti_list)
    WeloveXRecyclerView rvReplyNotiList;
    Unbinder unbinder;

    private NewLifeNotificationAdapter adapter;
    private SimpleConfirmDialogFragment confirmDialog;

    /**
     * The same list instance goes to the adapter's constructor and to every setMessages call, so
     * handlers mutate it in place and never replace it.
     */
    private List<LifeNotificationReplyResult.Messages> messages;

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when the fragment comes back, for example after the comment screen closes.
        // It depends on the adapter that createContentView created.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeloveLog.d("NewLifeNotiListFragment", "initViews");
        View view = inflater.inflate(R.layout.new_life_group_reply_noti_list_fragment, container, false);
        // Fills rvReplyNotiList through NewLifeNotiListFragment_ViewBinding, so it must run before
        // the recycler setup below uses the field.
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvReplyNotiList.getContext());
        rvReplyNotiList.setLayoutManager(linearLayoutManager);
        rvReplyNotiList.setLoadingMoreEnabled(true);
        rvReplyNotiList.setPullRefreshEnabled(true);
        rvReplyNotiList.setLoadingMoreProgressStyle(7);
        rvReplyNotiList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResponse) {
                        LifeNotificationReplyResult result = (LifeNotificationReplyResult) baseResponse;
                        handleReplies(result);
                    }

                    public void handleReplies(LifeNotificationReplyResult result) {
                        final List<LifeNotificationReplyResult.Messages> replies = result.getMessages();
                        // A response that arrives after onDestroyView finds the field null and is
                        // dropped before it touches the list or the view.
                        if (rvReplyNotiList == null) {
                            return;
                        }
                        // Clears and refills the existing list rather than swapping in a new one,
                        // so the adapter keeps pointing at the same data.
                        messages.clear();
                        messages.addAll(replies);
                        adapter.setMessages(messages);
                        rvReplyNotiList.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (rvReplyNotiList != null) {
                            rvReplyNotiList.refreshFailed();
                        }
                        // Every error first ends the refresh spinner. Only an ApiException2 with a
                        // code from 1501 to 1599 goes on to the handler chain. For example, 1500
                        // stops here and 1599 is dispatched.
                        if (e instanceof ApiException2) {
                            ApiException2 exception = (ApiException2) e;
                            int code = exception.getCode();
                            if (code > 1500 && code <= 1599) {
                                // The dispatcher starts at the AccountErrorHandler, which has the
                                // ToastErrorHandler set as its next handler.
                                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                                ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                                errorDispatcher.setHandler(accountErrorHandler);
                                accountErrorHandler.setNextHandler(toastErrorHandler);
                                errorDispatcher.dispatch(e);
                            }
                        }
                    }
                }, (RxAppCompatActivity) getActivity());
                // Time 0 is the same starting point that loadReplies uses, so a refresh loads the
                // first page again.
                req.setTime(0l);
                req.setType(2);
                RequestExecutor.getInstance().submit(req);
            }

            @Override
            public void onLoadMore() {
                // With no messages there is no last time to page from, and messages.get(size - 1)
                // below would throw, so this only closes the load-more indicator.
                if (messages.isEmpty()) {
                    rvReplyNotiList.loadMoreComplete();
                    return;
                }

                LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object baseResponse) {
                        LifeNotificationReplyResult result = (LifeNotificationReplyResult) baseResponse;
                        handleReplies(result);
                    }

                    public void handleReplies(LifeNotificationReplyResult result) {
                        final List<LifeNotificationReplyResult.Messages> replies = result.getMessages();
                        if (rvReplyNotiList == null) {
                            return;
                        }
                        // The indicator closes before appending. An empty page appends nothing and
                        // leaves the list unchanged.
                        rvReplyNotiList.loadMoreComplete();
                        messages.addAll(replies);
                        adapter.setMessages(messages);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (rvReplyNotiList != null) {
                            // Runs before the error-code check, so the load-more footer is
                            // released for every kind of failure.
                            rvReplyNotiList.loadMoreFailed();
                        }
                        if (e instanceof ApiException2) {
                            ApiException2 exception = (ApiException2) e;
                            int code = exception.getCode();
                            if (code > 1500 && code <= 1599) {
                                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                                ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                                errorDispatcher.setHandler(accountErrorHandler);
                                accountErrorHandler.setNextHandler(toastErrorHandler);
                                errorDispatcher.dispatch(e);
                            }
                        }
                    }
                }, (RxAppCompatActivity) getActivity());
                // next page starts after the time of the last loaded message
                req.setTime(messages.get(messages.size() - 1).getTime());
                req.setType(2);
                RequestExecutor.getInstance().submit(req);
            }
        });

        // These are created after the listener is set but before the view is returned. The
        // listener reads the fields only when it is called back, and by then they exist.
        messages = new ArrayList<>();
        adapter = new NewLifeNotificationAdapter(getActivity(), messages, this);
        rvReplyNotiList.setAdapter(adapter);
        return view;
    }

    @Override
    protected void loadData() {
        WeloveLog.d("NewLifeNotiListFragment", "initData");
        // Takes the same path as onRetryLoad. Both use loadReplies, which fills the list from time
        // 0.
        loadReplies();
    }

    private void loadReplies() {

        LifeNotificationReplyReq req = new LifeNotificationReplyReq(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResponse) {
                LifeNotificationReplyResult result = (LifeNotificationReplyResult) baseResponse;
                handleReplies(result);
            }

            public void handleReplies(LifeNotificationReplyResult result) {
                // Appends without clearing, so it expects `messages` to be empty. That holds for
                // the first load, and for a retry after a failed load because a failure adds
                // nothing. An empty first page switches to the empty state instead of the list.
                if (result.getMessages().size() > 0) {
                    messages.addAll(result.getMessages());
                    showLoadSuccess();
                    adapter.setMessages(messages);
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The page-level failure state is shown for every error, whatever its code. It is
                // the state that onRetryLoad starts again from.
                showLoadFailed();
                if (e instanceof ApiException2) {
                    ApiException2 exception = (ApiException2) e;
                    int code = exception.getCode();
                    if (code > 1500 && code <= 1599) {
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                        ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                        errorDispatcher.setHandler(accountErrorHandler);
                        accountErrorHandler.setNextHandler(toastErrorHandler);
                        errorDispatcher.dispatch(e);
                    }
                }
            }
        }, (RxAppCompatActivity) getActivity());
        req.setTime(0l);
        req.setType(2);
        RequestExecutor.getInstance().submit(req);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets rvReplyNotiList to null, which the pending refresh and load-more handlers check
        // for.
        unbinder.unbind();
    }

    /**
     * The result of the comment screen started with request code 1 is not used. On return,
     * onResume still calls notifyDataSetChanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onMessageClick(LifeNotificationReplyResult.Messages msg) {
        // Casts the host activity, so this throws ClassCastException under any other activity.
        // msg.getTab() must not be null. The screen gets the feed id, the comment's item id, refId
        // as the comment being replied to, the tab id, and a limit of 500.
        Intent postCommentIntent = new Intent((NewLifeReplyNotificationActivity) getActivity(), NewLifePostCommentActivity.class);
        postCommentIntent.putExtra("INTENT_KEY_FEED_ID", msg.getFeedId());
        postCommentIntent.putExtra("INTENT_KEY_MAX_COUNT", 500);
        postCommentIntent.putExtra("INTENT_KEY_COMMENT_ID", msg.getItemId());
        postCommentIntent.putExtra("INTENT_KEY_REPLY_COMMENT_ID", msg.getRefId());
        postCommentIntent.putExtra("INTENT_KEY_TAB_ID", msg.getTab().getTabId());
        startActivityForResult(postCommentIntent, 1);
    }

    @Override
    public void onMessageAction(LifeNotificationReplyResult.Messages msg) {
        NewLifeReplyNotificationActivity activity = (NewLifeReplyNotificationActivity) getActivity();
        // The web page is opened only when FastClickUtil.notFastClick(111) returns true. Its
        // content does not depend on which message was pressed.
        if (FastClickUtil.notFastClick(111)) {
            Intent commonWebviewIntent = new Intent(activity, CommonWebviewActivity.class);
            commonWebviewIntent.putExtra("TITLE", ResourceUtil.getStr(R.string.new_life_read_before_post));
            commonWebviewIntent.putExtra("WEB_URL", "https://www.couples-app.example/static/vue/life_describle/index.html#/");
            startActivity(commonWebviewIntent);
        }
    }

    @Override
    public void onMessageLongClick(LifeNotificationReplyResult.Messages msg, final int position) {
        // A new dialog is built for each long press. The position is captured here, at press time,
        // and used later in onConfirm.
        confirmDialog = new SimpleConfirmDialogFragment();
        confirmDialog.setOkText(getResources().getString(R.string.str_delete));
        confirmDialog.setCancelText(getResources().getString(R.string.str_cancel));
        String contentStr = ResourceUtil.getStr(R.string.ab_life_delete_message);
        confirmDialog.setContext(contentStr);
        confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object o, int tag) {
                // Only the confirm button deletes. Cancel leaves the message and the list
                // untouched.
                deleteMessage(msg, position);
            }

            @Override
            public void onCancel(Object o, int tag) {
            }
        });
        confirmDialog.show(getFragmentManager(), "");
    }

    @Override
    protected void onRetryLoad() {
        loadReplies();
    }

    /**
     * The server is given the message id, but the local removal uses the adapter position. For
     * example, a long press on row 3 that succeeds calls messages.remove(3), which is the index
     * overload of remove.
     */
    private void deleteMessage(LifeNotificationReplyResult.Messages msg, int position) {
        LifeDelMsgReq req = new LifeDelMsgReq(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResponse) {
                JsonModel result = (JsonModel) baseResponse;
                handleDeleteResult(result);
            }

            public void handleDeleteResult(JsonModel response) {
                // The response body is not inspected. Any successful onNext removes the row and
                // shows the success toast.
                messages.remove(position);
                adapter.setMessages(messages);
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.delete_success));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed delete keeps the row. Codes 1501 to 1599 go through the same handler
                // chain used by the loads.
                if (e instanceof ApiException2) {
                    ApiException2 exception = (ApiException2) e;
                    int code = exception.getCode();
                    if (code > 1500 && code <= 1599) {
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                        ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                        errorDispatcher.setHandler(accountErrorHandler);
                        accountErrorHandler.setNextHandler(toastErrorHandler);
                        errorDispatcher.dispatch(e);
                    }
                }
            }
        }, (RxAppCompatActivity) getActivity());
        // The numeric message id is sent as its decimal string.
        req.setMsgIds(String.valueOf(msg.getMsgId()));
        RequestExecutor.getInstance().submit(req);
    }
}
