/*
 * Sends queued alarm-check reports to the server one at a time from a foreground service, keeping
 * each task in a database through AlarmCheckDao until it is delivered or dropped. A start intent
 * adds a new task, loads stored tasks or asks for a quick resend, and the first start of a service
 * instance loads all stored tasks into the static taskQueue. Only the head task is sent. Success
 * or error code 1600 or 1601 deletes it and moves on; other API errors count a retry and resend
 * after 3 to the power of the retry count seconds. Database work runs on the scheduler named
 * "welove_userid.db" and results come back on the main thread, where the queue and flags are
 * changed. The service stops itself once the queue is empty.
 */
package com.talvotro.welove.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.rxapi.alarm.request.AlarmCheckReq;
import com.talvotro.welove.alarm.check.AlarmCheck;
import com.talvotro.welove.alarm.check.AlarmCheckDao;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Description: 告警信息进行检测。
 */

public class AlarmCheckService extends Service {

    private static final String TAG = "AlarmCheckService";

    private LocalBinder binder = new LocalBinder();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so it outlives the service instance; a task leaves it only after its database delete
     * has been attempted.
     */
    public static LinkedList<AlarmCheck> taskQueue = new LinkedList<>();
    private AlarmCheckDao dao;
    /**
     * Used only as a timer; its runnables post back to mainHandler, so taskQueue and the flags are
     * changed on the main thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> scheduledSend;
    /**
     * True until this instance's first start command loads the stored tasks, so the database is
     * read once per service lifetime.
     */
    private boolean needLoadTasks;
    /**
     * Set when a send begins and cleared only when the queue is found empty. It stays true during
     * retry waits, so a new task does not start a second send loop.
     */
    private boolean isSending;
    /**
     * True while a request is in flight; a timer that fires then leaves the queue alone, since the
     * response callback continues it.
     */
    private boolean requestPending;
    /**
     * Passed to stopSelf so the service stops only if no newer start command has arrived; a later
     * start keeps it running.
     */
    private int lastStartId;


    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        WeloveLog.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        WeloveLog.d(TAG, "onCreate");
        dao = new AlarmCheckDao();
        needLoadTasks = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command, before any checks, so the service goes foreground even
        // for a null or invalid intent.
        startForeground(1, NotificationHelper.createForegroundNotification(this));

        // A null intent comes from the system restarting the service; nothing is loaded, and
        // stored tasks wait for a later start command.
        if (null == intent) {
            WeloveLog.d(TAG, "onStartCommand, intent is null!");
            return super.onStartCommand(intent, flags, startId);
        }

        lastStartId = startId;

        if ("com.talvotro.welove.alarm.check.new".equals(intent.getAction())) {
            int type = intent.getIntExtra("INTENT_NEW_CHECK_TYPE", 0);
            long clickTime = intent.getLongExtra("INTENT_NEW_CHECK_CLICK_TIME", 0);
            // 0 is the default for both extras, so a missing extra also counts as invalid.
            if (type == 0 || clickTime == 0) {
                WeloveLog.d(TAG, "onStartCommand, invalid type or clickTime, type:" + type + " clickTime:" + clickTime);
                return super.onStartCommand(intent, flags, startId);
            }
            WeloveLog.d(TAG, "send new check task, type:" + type + " clickTime:" + clickTime);
            // Loading is submitted to the scheduler before the insert, so the stored tasks are
            // queued ahead of the new one.
            if (needLoadTasks) {
                loadTasksFromDb();
                needLoadTasks = false;
            }
            enqueueCheckTask(type, clickTime);
        } else if ("com.talvotro.welove.alarm.check.indb".equals(intent.getAction())) {
            if (needLoadTasks) {
                WeloveLog.d(TAG, "onStartCommand load send task");
                loadTasksFromDb();
                needLoadTasks = false;
            } else {
                WeloveLog.d(TAG, "service is running, not the first task created");
            }
        } else if ("com.talvotro.welove.alarm.check.immediate".equals(intent.getAction())) {
            // On the first start, loading already sends the head task; later starts shorten any
            // pending wait to 3 seconds.
            if (needLoadTasks) {
                loadTasksFromDb();
                needLoadTasks = false;
            } else {
                sendTasksImmediately();
            }
        } else {
            WeloveLog.d(TAG, "invalid action: " + intent.getAction());
            stopSelf(-1);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void enqueueCheckTask(final int type, final long clickTime) {
        // Runs the insert off the main thread; the task joins the queue only if the insert
        // succeeded.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            private AlarmCheck alarmCheck = new AlarmCheck();

            @Override
            protected Object doAsync() {
                return saveTaskToDb();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                onTaskSaved((Boolean) result);
            }

            protected Boolean saveTaskToDb() {
                alarmCheck.setType(type);
                alarmCheck.setClickTime(clickTime);
                alarmCheck.setRetryTimes(0);
                return dao.insert(alarmCheck);
            }

            protected void onTaskSaved(Boolean success) {
                if (Boolean.TRUE.equals(success)) {
                    taskQueue.add(alarmCheck);
                    // When a send loop is already running, the new task waits behind the head, and
                    // the pending timer restarts at 3 seconds, so a retry wait of 27 seconds is
                    // cut short.
                    if (!isSending) {
                        sendNextTask();
                    } else {
                        cancelScheduledSend();
                        scheduleSend(3);
                    }
                } else {
                    WeloveLog.d(TAG, "create new check task failed in DB");
                }
            }
        });
    }

    /**
     * Peeks rather than polls, so the head stays queued until removeTask finishes and a failed
     * send retries the same task.
     */
    private void sendNextTask() {
        if (taskQueue.size() > 0) {
            WeloveLog.d(TAG, "begin sendToUploadingTask, size:" + taskQueue.size());
            isSending = true;
            final AlarmCheck alarmCheck = taskQueue.peek();
            // Measured once per attempt and sent as the request time in milliseconds; it also
            // decides the three-day cut-off on failure.
            final long elapsedSinceClick = System.currentTimeMillis() - alarmCheck.getClickTime();
            AlarmCheckReq alarmCheckReq = new AlarmCheckReq(new ApiSubscriber<JsonModel>() {
                @Override
                public void onNext(JsonModel response) {
                    requestPending = false;
                    removeTask(alarmCheck);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    requestPending = false;
                    // Errors that are not ApiException2 only clear requestPending; the task stays
                    // at the head and is sent again when a later scheduleSend fires.
                    if (e instanceof ApiException2) {
                        ApiException2 apiException2 = (ApiException2) e;
                        // These two codes delete the task like a success, so it is not retried.
                        if (apiException2.getCode() == 1600 || apiException2.getCode() == 1601) {
                            removeTask(alarmCheck);
                        } else {
                            onTaskSendFailed(alarmCheck, elapsedSinceClick);
                        }
                    }
                }
            }, this);
            alarmCheckReq.setType(alarmCheck.getType());
            alarmCheckReq.setTime(elapsedSinceClick);
            alarmCheckReq.setOffset(TimeZoneUtil.getUTCOffset());
            requestPending = true;
            RequestExecutor.getInstance().submit(alarmCheckReq);
        } else {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "checkLinkedList is empty! stop service");
            }
            isSending = false;
            taskQueue.clear();
            stopSelf(lastStartId);
        }
    }

    /**
     * The task leaves the queue whether or not the delete succeeded, then the next one is sent; a
     * row that failed to delete is queued again on a later load.
     */
    private void removeTask(final AlarmCheck alarmCheck) {
        WeloveLog.d(TAG, "removeModel, taskId: " + alarmCheck.getTaskId());
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return deleteFromDb();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                onDeleted((Boolean) result);
            }

            protected Boolean deleteFromDb() {
                return dao.delete(alarmCheck.getTaskId());
            }

            protected void onDeleted(Boolean success) {
                taskQueue.remove(alarmCheck);
                sendNextTask();
            }
        });
    }

    /**
     * Three days is 259,200,000 ms. Below that, the retry count is raised in the database and in
     * memory, and the next send waits 3^retryTimes seconds: 3, 9, 27, 81 for retries 1 to 4. The
     * wait is scheduled even when the database update failed.
     */
    private void onTaskSendFailed(final AlarmCheck alarmCheck, long elapsedSinceClick) {
        WeloveLog.d(TAG, "taskSendFailed, taskId: " + alarmCheck.getTaskId());

        //超过3天则删除
        if (elapsedSinceClick >= 3 * 24 * 3600 * 1000L) {
            removeTask(alarmCheck);
        } else {
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                int retryTimes = alarmCheck.getRetryTimes() + 1;

                @Override
                protected Object doAsync() {
                    return updateRetryTimesInDb();
                }

                @Override
                protected void onCompletedOnMainThread(Object result) {
                    onRetryTimesUpdated((Boolean) result);
                }

                protected Boolean updateRetryTimesInDb() {
                    return dao.updateRetryTimes(alarmCheck.getTaskId(), retryTimes);
                }

                protected void onRetryTimesUpdated(Boolean success) {
                    alarmCheck.setRetryTimes(retryTimes);
                    long nextSendTime = (long) Math.pow(3, retryTimes);
                    scheduleSend(nextSendTime);
                }
            });
        }
    }

    /**
     * The delay is in seconds. The timer changes no state itself; it posts to the main thread.
     * There, a null scheduledSend means cancelScheduledSend ran after the timer fired, and the
     * posted code does nothing.
     */
    private void scheduleSend(final long nextSendTime) {
        WeloveLog.d(TAG, "scheduleUploadingTask, nextSendTime:" + nextSendTime);

        scheduledSend = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scheduledSend != null) {
                            // A request still in flight continues the queue when it completes.
                            if (!requestPending) {
                                sendNextTask();
                            }
                            scheduledSend = null;
                        }
                    }
                });
            }
        }, nextSendTime, TimeUnit.SECONDS);
    }

    private void cancelScheduledSend() {
        WeloveLog.d(TAG, "cancelExecuteFuture");
        if (null != scheduledSend) {
            // cancel(true) stops a timer that has not fired yet; clearing the field also cancels
            // the effect of one whose runnable is already posted.
            scheduledSend.cancel(true);
            scheduledSend = null;
        }
    }

    /**
     * A null result stops the service; an empty list stops it too, because sendNextTask finds the
     * queue empty. Loaded tasks are appended behind any already queued.
     */
    private void loadTasksFromDb() {
        WeloveLog.d(TAG, "loadAlarmCheckTasks");
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return queryTasks();
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                onTasksLoaded((List<AlarmCheck>) result);
            }

            protected List<AlarmCheck> queryTasks() {
                return dao.queryAll();
            }

            protected void onTasksLoaded(List<AlarmCheck> tasks) {
                if (tasks != null) {
                    taskQueue.addAll(tasks);
                    sendNextTask();
                    WeloveLog.d(TAG, "there are " + tasks.size() + " tasks in db");
                } else {
                    stopSelf(lastStartId);
                    WeloveLog.d(TAG, "no task in db");
                }
            }
        });
    }

    /**
     * Does not send at once; it restarts the timer at 3 seconds, and the send happens then only if
     * no request is in flight.
     */
    private void sendTasksImmediately() {
        WeloveLog.d(TAG, "sendAlarmCheckTasksImmediate, list size:" + taskQueue.size());
        if (taskQueue.size() > 0) {
            cancelScheduledSend();
            scheduleSend(3);
        } else {
            stopSelf(lastStartId);
        }
    }

}
