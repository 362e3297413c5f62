/*
 * Base for background jobs run on ModernAsyncTask: subclasses supply doAsync for the work and
 * onCompletedOnMainThread for the result, and may override onPreExecuteOnMainThread. Each hook is
 * wrapped so that a thrown Throwable is logged instead of propagated, and a failing doAsync yields
 * a null result. Whether the task finishes or is cancelled, the LifeCycleListener is told first
 * and the completion hook runs afterwards. executorType is only stored for callers; this class
 * never reads it.
 */
package com.talvotro.welove.tools.scheduler;

import android.util.Log;

import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.user.UserSpaceData;

/**
 * SerialSchedulerTask
 */
public abstract class SerialSchedulerTask<Result> extends ModernAsyncTask<Object, Void, Result> {

    private static final String TAG = "SerialSchedulerTask";

    /**
     * Optional; when null, completion and cancellation notify nobody.
     */
    private LifeCycleListener lifeCycleListener;

    private String executorType;

    protected abstract Result doAsync();

    protected void onPreExecuteOnMainThread() {

    }

    protected abstract void onCompletedOnMainThread(Result result);

    public LifeCycleListener getLifeCycleListener() {
        return lifeCycleListener;
    }

    public void setLifeCycleListener(LifeCycleListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    public String getExecutorType() {
        return executorType;
    }

    public void setExecutorType(String executorType) {
        this.executorType = executorType;
    }

    @Override
    protected void onPreExecute() {
        try {
            // A throw here is caught and logged, so the task still goes on to doInBackground.
            onPreExecuteOnMainThread();
        } catch (Throwable throwable) {
            Log.e(TAG, "", throwable);
            collectException(throwable);
        }
    }

    @Override
    protected Result doInBackground(Object... objects) {
        // Stays null when doAsync throws, so onCompletedOnMainThread must accept a null result.
        Result result = null;
        try {
            result = doAsync();
        } catch (Throwable throwable) {
            Log.e(TAG, "", throwable);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {

        // The listener is notified before the subclass hook, so it hears of completion even if the
        // hook then throws.
        if (lifeCycleListener != null) {
            lifeCycleListener.onTaskCompleted(this);
        }

        try {
            onCompletedOnMainThread(result);
        } catch (Throwable throwable) {
            Log.e(TAG, "", throwable);
        }

    }

    /**
     * Cancellation runs the same completion hook as a normal finish, so the hook receives whatever
     * result the cancelled path delivers, possibly null.
     */
    @Override
    protected void onCancelled(Result result) {

        if (lifeCycleListener != null) {
            lifeCycleListener.onTaskCompleted(this);
        }

        try {
            onCompletedOnMainThread(result);
        } catch (Throwable throwable) {
            Log.e(TAG, "", throwable);
        }
    }

    private void collectException(Throwable throwable) {
        try {
            UserSpaceData.getInstance().getCurUserId();
        } catch (Throwable throwable1) {
            Log.e(TAG, "", throwable1);
        }
    }


    /**
     * Called on both normal completion and cancellation, with the finished task.
     */
    public interface LifeCycleListener {
        void onTaskCompleted(SerialSchedulerTask task);
    }
}
