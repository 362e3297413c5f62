/*
 * Wraps an RxJava subscription for a BaseRequest and forwards results and errors to the request's
 * ApiSubscriber. It builds a loading dialog when the request asks for one, shows it in onStart,
 * and dismisses it on a result, on completion or on an error. The listener and the context are
 * held through SoftReference, so each callback checks that they are still present. Errors are
 * mapped to ServerError codes before forwarding, and cancelling a cancellable dialog unsubscribes
 * the request.
 */
package com.talvotro.welove.rxnetwork.base.subscribers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.talvotro.welove.R;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiError;
import com.talvotro.welove.rxnetwork.base.error.ApiException;
import com.talvotro.welove.rxnetwork.base.error.ServerError;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

public class ProgressSubscriber<T> extends Subscriber<T> {


    private SoftReference<ApiSubscriber> listener;
    SimpleProgressDialog loadingDialog;
    private SoftReference<Context> contextRef;
    private BaseRequest request;

    private boolean dialogEnabled = true;

    /**
     * With a null request no listener or context is set, so no dialog is built and no callback is
     * forwarded.
     */
    public ProgressSubscriber(BaseRequest request) {

        this.request = request;
        if (request != null) {
            this.listener = request.getListener();
            this.contextRef = new SoftReference<Context>(request.getContext());
            setDialogEnabled(request.isShowProgress());
            if (request.isShowProgress()){
                // The dialog is only built here and is shown later in onStart. cancelListener is
                // already set at this point because field initializers run before the constructor
                // body.
                showLoadingDialog(request.isCancel());
            }
        }

    }

    private void showLoadingDialog(boolean isCancel){

        SoftReference<Context> contextWeakReference = this.contextRef;
        if (contextWeakReference == null) {
            return;
        }

        Context context = contextWeakReference.get();

        if (loadingDialog == null && context != null) {
            // A dialog needs an Activity, so any other Context leaves loadingDialog null and the
            // request runs without one.
            if (context instanceof Activity) {
                SimpleProgressDialog.SimpleProgressDialogBuilder dialogBuilder = new SimpleProgressDialog.SimpleProgressDialogBuilder((Activity) context).setMessage(
                        request.getProgressTitle() != null ? request.getProgressTitle() : ResourceUtil.getStr(R.string.str_loading)).setCancelable(isCancel);
                if (isCancel) {
                    dialogBuilder.setCancelListener(cancelListener);
                }
                loadingDialog = dialogBuilder.build();
            }
        }
    }

    /**
     * 订阅开始时显示对话框
     */
    public void onStart() {

        // onDialogShow is sent even when the dialog is disabled or absent.
        if ( listener != null && listener.get() != null) {
            listener.get().onDialogShow();
        }
        if(!isDialogEnabled()){
            return;
        }
        SoftReference<Context> contextWeakReference = this.contextRef;
        if (contextWeakReference == null) {
            return;
        }

        Context context = contextWeakReference.get();

        if (loadingDialog != null && context != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 对话框消失
     */
    public void dismissDialog() {
        if ( listener != null && listener.get() != null) {
            listener.get().onDialogDismiss();
        }


        // loadingDialog is cleared after dismissal, so later calls only repeat onDialogDismiss;
        // after onNext and then onCompleted, the listener hears it twice.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 请求完成
    @Override
    public void onCompleted() {
        dismissDialog();
    }

    // 请求出错
    @Override
    public void onError(Throwable e) {
        dismissDialog();
        handleError(e);
    }

    private void handleError(Throwable e) {

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.e("", e);
        }

        // UnknownHostException is split by current connectivity: with a network it becomes -13,
        // without one -10. An ApiException passes through unchanged, and anything else becomes -15
        // with its own message.
        ApiError ex = null;
        if (e instanceof SocketTimeoutException) {
            ex = new ServerError(-12,"timeout");
        } else if (e instanceof ConnectException) {
            ex = new ServerError(-11,"connection error");
        } else if (e instanceof UnknownHostException) {
            if (NetworkUtil.isConnectionAvailable()) {
                ex = new ServerError(-13,"unknown host");
            } else {
                ex = new ServerError(-10,"no connection");
            }
        } else if (e instanceof MalformedURLException) {
            ex = new ServerError(-14,"malformed url");
        } else if (e instanceof ApiException) {
             ex = (ApiException)e;
        } else {
            ex = new ServerError(-15,e.getMessage());
        }

        if(this.listener != null && this.listener.get() != null){
            if (ex != null) {
                this.listener.get().onError(ex);
            } else {
                this.listener.get().onError(e);
            }
        }
    }

    // 收到结果
    @Override
    public void onNext(T t) {
        // The dialog is closed before the result is delivered, so the listener's onNext runs with
        // it already gone.
        dismissDialog();
        if (this.listener != null && this.listener.get() != null) {
            this.listener.get().onNext(t);
        }
    }

    public void d() {

    }

    /**
     * Attached only to cancellable dialogs; it tells the listener first and then unsubscribes
     * through cancelRequest.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if ( listener.get() != null) {
                listener.get().onCancel();
            }
            cancelRequest();
        }
    };

    public void cancelRequest() {

        // The check turns a second cancel into a no-op.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

    public boolean isDialogEnabled() {
        return dialogEnabled;
    }

    public void setDialogEnabled(boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
    }
}
