/*
 * Foreground service that sends the PushToken from its start intent to the server through
 * NetworkClient and saves it in PushTokenStore on success. A state field (idle, uploading, waiting
 * for retry) plus sequence numbers let a newer token replace an in-flight request or pending
 * retry, with callbacks of replaced work ignored. Failures are retried on a single-thread
 * scheduler with doubling delays, and the service stops itself after success or once retries run
 * out.
 */
package com.talvotro.welove.push.thirdparty.tokenupload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.token.PushTokenRegisterSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.push.thirdparty.tokenupload.model.PushToken;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PushTokenUploadService extends Service {

    private static final long INITIAL_RETRY_DELAY_MILLIS = 5 * 1000L;
    private static final long MAX_RETRY_DELAY_MILLIS = 5 * 60 * 1000L;
    /**
     * Delays run 5, 10, 20, 40, 80, 160 and 300 s (320 capped to MAX_RETRY_DELAY_MILLIS), so after
     * the seventh retry a further failure stops the service.
     */
    private static final int MAX_RETRY_COUNT = 7;

    /**
     * Latest start ID; stopSelf(startId) stops the service only if no later start arrived, so a
     * newer upload keeps it alive.
     */
    private int startId = -1;
    private PushToken currentToken;

    private long retryDelayMillis = INITIAL_RETRY_DELAY_MILLIS;
    private int retryCount;

    // 0: idle, 1: uploading, 2: waiting for retry
    private int uploadState;
    /**
     * Each request captures ++uploadSequence or ++retrySequence; its callback proceeds only while
     * that value still equals uploadRequestId or retryRequestId, so setting those to 0 discards
     * pending callbacks since sequences start at 1.
     */
    private int uploadSequence;
    private int retrySequence;
    private int uploadRequestId;
    private int retryRequestId;

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> retryTask;

    public PushTokenUploadService() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);

        // Called before any early return so every start made with startForegroundService is
        // followed by startForeground.
        this.startForeground(1, NotificationHelper.createForegroundNotification(this));

        // A null intent can arrive when the system restarts the service after killing it; nothing
        // is uploaded then.
        if(intent == null) {
            return ret;
        }

        if("com.talvotro.welove.push.thirdparty.tokenupload".equals(intent.getAction())) {
            this.startId = startId;

            PushToken token = (PushToken) intent.getSerializableExtra("push_token");
            if(token == null || token.getToken() == null) {
                WeloveLog.e("PushTokenUploadService", String.format("Invalid token params: %s", token == null ? "push token is null" : token.getToken()));
            } else {
                uploadToken(token);
            }
        }

        return ret;
    }

    @Override
    public void onDestroy() {
        cancelPendingUpload();
    }

    private void uploadToken(final PushToken token) {
        boolean needUpload = false;

        switch(uploadState) {
            case 0:
                needUpload = true;
                break;
            case 1:
                // An equal token already in flight needs no second request; a different one
                // replaces it, and the older callback becomes stale.
                if(!token.equals(currentToken)) {
                    needUpload = true;
                }
                break;
            case 2:
                // A new token while a retry waits replaces that retry and starts the backoff over
                // at 5 s with a count of 0.
                needUpload = true;

                if(retryTask != null) {
                    retryTask.cancel(true);
                    retryTask = null;
                }
                retryRequestId = 0;
                retryDelayMillis = INITIAL_RETRY_DELAY_MILLIS;
                retryCount = 0;
                break;
            default:
                needUpload = true;
                break;
        }

        if(needUpload) {
            currentToken = token;
            uploadState = 1;
            final int seq = ++uploadSequence;
            uploadRequestId = seq;
            PushTokenRegisterSend pushTokenRegisterSend = new PushTokenRegisterSend();
            pushTokenRegisterSend.setType(token.getType());
            pushTokenRegisterSend.setDeviceToken(token.getToken());

            NetworkClient.getInstance(this)
                    .sendRequest(pushTokenRegisterSend, SimpleReceive.class, new NetworkClient.HttpCallback() {
                        @Override
                        public void onHttpRequestSuccess(BaseReceive baseReceive) {
                            if(seq != uploadRequestId) {
                                // stale
                                return;
                            }

                            uploadState = 0;
                            // Saving also records the time, which makes PushTokenUploadManager
                            // skip this same token for the next 24 hours.
                            PushTokenStore.getInstance().saveToken(token);
                            if(startId >= 0) {
                                stopSelf(startId);
                            }
                        }

                        @Override
                        public void onHttpRequestFailed(RequestInfo requestInfo) {
                            if(seq != uploadRequestId) {
                                // stale
                                return;
                            }

                            // Reset to idle first; scheduleRetry then sets the waiting state, or
                            // the service stops.
                            uploadState = 0;

                            if(retryCount < MAX_RETRY_COUNT) {
                                scheduleRetry(token);
                            } else {
                                if(startId >= 0) {
                                    stopSelf(startId);
                                }
                            }
                        }
                    });
        }
    }

    private void scheduleRetry(final PushToken token) {
        // Only one retry may wait at a time; a second request is dropped with a log.
        if(retryTask != null) {
            WeloveLog.e("PushTokenUploadService", String.format("Upload retry task already running, ignore: %s-%s", token.getType(), token.getToken()));
            return;
        } else {
            uploadState = 2;
            final int seq = ++retrySequence;
            retryRequestId = seq;

            retryTask = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    if(seq != retryRequestId) {
                        // stale
                        return;
                    }

                    // Going idle first sends uploadToken through case 0, which keeps retryCount
                    // and retryDelayMillis instead of resetting them as case 2 would.
                    uploadState = 0;
                    retryTask = null;
                    uploadToken(token);
                }
            }, retryDelayMillis, TimeUnit.MILLISECONDS);

            // Doubling applies to the next retry; the delay just scheduled used the old value.
            retryDelayMillis *= 2;
            if(retryDelayMillis > MAX_RETRY_DELAY_MILLIS) {
                retryDelayMillis = MAX_RETRY_DELAY_MILLIS;
            }
            retryCount++;
        }
    }

    private void cancelPendingUpload() {
        switch(uploadState) {
            case 1:
                // Zeroing the ID makes the in-flight callback stale, since no issued sequence
                // equals 0.
                uploadRequestId = 0;
                break;
            case 2:
                if(retryTask != null) {
                    // cancel(true) interrupts the task if it is running; the ID reset also stops
                    // one already past cancellation from acting.
                    retryTask.cancel(true);
                    retryTask = null;
                }
                retryRequestId = 0;
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
