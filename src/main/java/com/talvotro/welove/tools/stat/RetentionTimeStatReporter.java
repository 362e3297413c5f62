/*
 * Records enter (type 0) and leave (type 1) events per user in local storage and uploads them from
 * time to time as a retention log. Each public method reads the current user id, does nothing when
 * it is 0, and queues a task on one shared single-thread executor, so appends and reports on the
 * stored array run one at a time, in submission order. Events build up as a JSON array in
 * UserLocalSettings under a per-user data key. A report turns them into one text line, and after a
 * successful upload it stores the send time under a per-user time key and deletes the array.
 */
package com.talvotro.welove.tools.stat;

import android.util.Log;

import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.NetworkUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetentionTimeStatReporter {

    private static final RetentionTimeStatReporter instance = new RetentionTimeStatReporter();

    /**
     * Offset in seconds subtracted from the Unix time to give the compact int timestamps stored
     * with each event and written into the log line; see getNowBaseTime.
     */
    private static final long EVENT_BASE_TIME = 1398873600L;

    private static final String TAG = "RetentionTimeStatReporter";

    private final Executor SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    public static RetentionTimeStatReporter getInstance() {
        return instance;
    }

    public void statEnterEvent() {
        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if (curUserId != 0) {
            new StatRetentionTask(0, curUserId).executeOnExecutor(SINGLE_THREAD_EXECUTOR);
        }
    }

    public void statLeaveEvent() {
        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if (curUserId != 0) {
            new StatRetentionTask(1, curUserId).executeOnExecutor(SINGLE_THREAD_EXECUTOR);
        }
    }

    public void reportStatEvents() {
        long curUserId = UserSpaceData.getInstance().getCurUserId();
        if (curUserId != 0) {
            new ReportStatTask(curUserId).executeOnExecutor(SINGLE_THREAD_EXECUTOR);
        }
    }

    private class StatRetentionTask extends ModernAsyncTask<Void, Void, Void> {

        private int statType;
        private long userId;

        public StatRetentionTask(int statType, long userId) {
            this.statType = statType;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                statRetentionEvent();
            } catch (Throwable e) {
                Log.e(TAG, "stat retention task failed!", e);
            }
            return null;
        }

        /**
         * Loads the user's array, starting empty when nothing is stored, appends {"e": statType,
         * "t": seconds since EVENT_BASE_TIME}, and writes the whole array back.
         */
        private void statRetentionEvent() {
            String dataKey = getDataKey(userId);
            String jsonString = UserLocalSettings.getInstance().getStringByKey(getDataKey(userId));
            JSONArray dataArray;
            if (jsonString == null) {
                dataArray = new JSONArray();
            } else {
                try {
                    dataArray = new JSONArray(jsonString);
                } catch (JSONException e) {
                    Log.e(TAG, "invalid json string: " + jsonString, e);
                    // Unparseable stored data is deleted, and this event is dropped rather than
                    // added to a fresh array.
                    UserLocalSettings.getInstance().removeByKey(dataKey);
                    return;
                }
            }
            JSONObject eventObject = new JSONObject();
            try {
                eventObject.put("e", statType);
                eventObject.put("t", getNowBaseTime());
            } catch (JSONException e) {
                Log.e(TAG, "", e);
                return;
            }

            dataArray.put(eventObject);

            UserLocalSettings.getInstance().commitStringByKey(dataKey, dataArray.toString());
        }

    }

    private class ReportStatTask extends ModernAsyncTask<Void, Void, Void> implements RequestCallback {

        private long userId;

        public ReportStatTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                reportStatEventsInternal();
            } catch (Throwable e) {
                Log.e(TAG, "report stat task failed!", e);
            }
            return null;
        }

        private void reportStatEventsInternal() {

            long sendTime = UserLocalSettings.getInstance().getLongByKey(getTimeKey(userId));
            // Math.abs makes a clock that was set backwards also count as elapsed time.
            long interval = Math.abs(System.currentTimeMillis() - sendTime);
            long secondsInterval = (int) (interval / 1000);

            // Over 86400 seconds (1 day) a send needs Wi-Fi; over 172800 seconds (2 days) any
            // connection will do. For example, 30 hours after the last send on mobile data,
            // nothing is sent.
            boolean shouldSendByInterval = false;
            //上次发送1天以上，在wifi下重新发送
            if(secondsInterval > 24 * 3600 && NetworkUtil.isConnectionAvailable() && NetworkUtil.isWifiAvailable(AppContextHolder.getInstance().getContext())) {
                shouldSendByInterval = true;
                //上次发送2天以上，在移动网络下重新发送
            } else if(secondsInterval > 2 * 24 * 3600 && NetworkUtil.isConnectionAvailable()) {
                shouldSendByInterval = true;
            }
            if (shouldSendByInterval) {
                String uploadStr = getLogString(userId);
                // getLogString returns null when no data is stored, when the array is empty, or
                // when parsing fails, so nothing is uploaded in those cases.
                if (uploadStr != null) {
                    ApiClient apiClient = new ApiClient();
                    // The task itself is the callback, so onRequestSucceed clears the data after a
                    // successful upload, and a failed upload leaves the data for a later report.
                    apiClient.setListener(this);
                    apiClient.uploadLog(uploadStr, "retention");
                }
            }
        }

        public void onUploading(int requestCode, int current, int total, Object object, Object userData) {
        }

        @Override
        public void onRequestSucceed(BaseReceive receive, int requestCode, Object userData) {
            // The keys updated here come from the user id that is current when the callback runs,
            // not from the task's userId.
            long curUserId = UserSpaceData.getInstance().getCurUserId();
            if (curUserId != 0) {
                long currentTime = System.currentTimeMillis();
                UserLocalSettings.getInstance().setLongByKey(getTimeKey(curUserId), currentTime);
                // Stored events are dropped once the upload succeeds, so the next report starts
                // from an empty array.
                UserLocalSettings.getInstance().removeByKey(getDataKey(curUserId));
            }
        }

        @Override
        public void onRequestFailed(BaseReceive receive, int requestCode, Object userData) {
        }

        @Override
        public void onNetworkUnavailable(int requestCode, int status, Object userData) {
        }

        private String getLogString(long userId) {
            String jsonString = UserLocalSettings.getInstance().getStringByKey(getDataKey(userId));
            if (jsonString != null) {
                try {
                    StringBuilder builder = new StringBuilder();
                    JSONArray dataArray = new JSONArray(jsonString);
                    if (dataArray.length() > 0) {
                        int curBaseTime = getNowBaseTime();
                        builder.append(userId);
                        builder.append(' ').append(curBaseTime);

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject eventObject = (JSONObject) dataArray.get(i);
                            // The line has the form "userId now e-age ...", where age is seconds
                            // before now; e.g. user 42, now 5000, and events {e:0,t:4000} and
                            // {e:1,t:4900} give "42 5000 0-1000 1-100".
                            builder.append(' ').append(eventObject.getInt("e")).append('-').append(curBaseTime - eventObject.getInt("t"));
                        }
                        return builder.toString();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            return null;
        }

    }

    private String getDataKey(long userId) {
        return "RETENTION_STAT_DATA_KEY_" + userId;
    }

    private String getTimeKey(long userId) {
        return "RETENTION_STAT_TIME_KEY_" + userId;
    }

    private int getNowBaseTime() {
        // For example, if the current Unix time is EVENT_BASE_TIME + 3600 seconds, this returns
        // 3600; the result is cast to int.
        return (int) (System.currentTimeMillis() / 1000 - EVENT_BASE_TIME);
    }

}
