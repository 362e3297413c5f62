/*
 * Clears every chat after confirmation. A click opens a confirm dialog, and confirming sends a
 * delete-all request. Only a success result then deletes the local feeds, raises the clear-all
 * flag and notifies the listener. Errors and other results show a failure message and leave local
 * data alone.
 */
package com.talvotro.welove.settings.actions;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.rxapi.common.CommonResult;
import com.talvotro.welove.rxapi.ugc.UgcDeleteReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UIModifyFlagContainer;

public class ClearAllChatsHandler implements View.OnClickListener, SimpleConfirmDialogFragment.ConfirmListener {

    private FragmentActivity activity;
    private OnClearListener listener;

    /**
     * One callback serves every clear request; it reads listener at result time, so a null
     * listener only skips the notification.
     */
    private ApiSubscriber<CommonResult> clearCallback = new ApiSubscriber<CommonResult>() {
        @Override
        public void onNext(CommonResult commonResult) {
            handleResult(commonResult);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            ResourceUtil.showMsg(R.string.delete_failed);
        }

        public void handleResult(CommonResult result) {
            if (result.getResult() == BaseRequest.RESULT_SUCCESS) {
                ChatFeedDao chatFeedDao = new ChatFeedDao();
                chatFeedDao.deleteAllFeeds();

                // Records in the shared flag container that all feeds were cleared.
                UIModifyFlagContainer.getInstance().setClearAllFeeds(true);

                if (listener != null) {
                    listener.onClearCompleted();
                }
            } else {
                ResourceUtil.showMsg(R.string.delete_failed);
            }
        }
    };

    public ClearAllChatsHandler(FragmentActivity activity, OnClearListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
        dialogFragment.setTitle(activity.getResources().getString(R.string.str_clean_all_chat_title));
        dialogFragment.setContext(activity.getResources().getString(R.string.str_cache_all_chat));
        dialogFragment.setListener(this);
        dialogFragment.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * Public, so it also sends the request without the dialog; onConfirm calls it once the user
     * agrees.
     */
    public void clearAll() {
        UgcDeleteReq request = new UgcDeleteReq(clearCallback, activity);
        request.setNeedDeleteAll(true);
        RequestExecutor.getInstance().submit(request);
    }

    @Override
    public void onConfirm(Object data, int position) {
        clearAll();
    }

    /**
     * Cancel sends nothing.
     */
    @Override
    public void onCancel(Object data, int position) {

    }

    public interface OnClearListener {
        void onClearCompleted();
    }
}
