/*
 * Uploads a timeline video and then publishes it as a timeline feed, started through an intent
 * that carries a serialized upload config and feed. The config goes to VideoUploader, which
 * uploads the cover and the video and reports progress, success or failure to an anonymous
 * callback. On upload success, the callback parses the response with Gson and sends a publish
 * request carrying the feed's text, place, client id and the uploaded photo id. When the post
 * succeeds, it updates the feed with the server's id, time and video details. Each outcome goes to
 * feedUploadCallback when it is set; otherwise it is queued on TimelineFeedUploadService's pending
 * callbacks, and failures also raise a notification.
 */
package com.talvotro.welove.videoeditor.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePostFeedReceive;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.receive.video.UploadVideoResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5.FeedsBean.VideoBean;
import com.talvotro.welove.model.send.timeline.TimelinePostFeedSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.Date;

import org.json.JSONObject;

public class TimelineVideoFeedUploadService extends Service {

    private static final String TAG = TimelineVideoFeedUploadService.class.getSimpleName();

    // 上传参数
    private UploadConfigWrapper uploadConfig;
    /**
     * Kept in fields, so a start with a null intent reuses the previous config and feed. A later
     * start replaces them, while each upload's callbacks keep the feed captured at its start.
     */
    private TimelineFeed timelineFeed;

    private LocalBinder localBinder = new LocalBinder();

    /**
     * Decides where results go: when non-null it gets progress, success and failure; when null,
     * results are queued as TimelineFeedUploadService pending callbacks. It is read inside each
     * callback at the moment an event fires, not when the upload starts.
     */
    private FeedUploadCallback feedUploadCallback;


    /**
     * Declares no members, so a bound client gets a handle that exposes none of the service's
     * state or methods.
     */
    public class LocalBinder extends Binder {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        WeloveLog.e(TAG, "onBind");

        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        WeloveLog.e(TAG, "onUnbind");

        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class's start result is returned unchanged, so nothing the upload does affects
        // what the system is told.
        final int result = super.onStartCommand(intent, flags, startId);
        startUpload(intent, startId);
        return result;
    }

    private void startUpload(Intent intent, final int startId) {
        // A null intent, as a sticky service gets on restart, skips reading extras, so the config
        // and feed from the previous start are used again.
        if(intent != null) {
            uploadConfig = (UploadConfigWrapper) intent.getSerializableExtra("upload_config");
            timelineFeed = (TimelineFeed) intent.getSerializableExtra("timeline_feed");
        }

        // Both values must be present; if either is missing the start only logs and returns, with
        // no upload and no callback of any kind.
        if(timelineFeed == null) {
            WeloveLog.e(TAG, "video timelineFeed is null");
            return ;
        }

        if(uploadConfig == null) {
            WeloveLog.e(TAG, "video uploadConfig is null");
            return ;
        }

        // Captured locally so this upload's callbacks keep posting and reporting this feed even if
        // a later start replaces the field.
        final TimelineFeed timelineFeed = this.timelineFeed;
        VideoUploader videoUploader = new VideoUploader();
        videoUploader.uploadTimelineVideo(uploadConfig, new VideoUploader.UploadCallback() {

            // Highest percent seen so far in this upload; it keeps the reported progress from
            // moving backwards.
            private double lastProgress = 0.0d;

            @Override
            public void onPercent(String path, double percent) {
                // Only values below 1 are forwarded, and the highest value so far is reported with
                // 0.005 added, times 100. For example, 0.42 followed by 0.40 reports 42.5 both
                // times.
                if(feedUploadCallback != null && percent < 1d) {
                    if(lastProgress < percent) {
                        lastProgress = percent;
                    }
                    WeloveLog.e(TAG, "lastProgress: " + lastProgress + " , percent: " + percent);
                    feedUploadCallback.updateProgress((lastProgress + 0.005d)*100);
                }
            }

            @Override
            public void onSuccess(UploadConfigWrapper uploadConfig, JSONObject response) {
                // A null parse result ends the flow through this callback's own onFailed with code
                // 667, so it follows the same reporting path as upload failures.
                UploadVideoResult uploadVideoResult = new GsonBuilder().create().fromJson(response.toString(), UploadVideoResult.class);
                if (uploadVideoResult == null) {
                    onFailed("response parsing error!", 667);
                    return ;
                }

                String placeName = null;
                if (timelineFeed.getPlace() != null) {
                    placeName = timelineFeed.getPlace().getPlaceName();
                }
                
                // Coordinates go on the request only when the feed has a place; otherwise
                // longitude and latitude are never set on it.
                boolean hasLocation = false;
                double longitude = 0D;
                double latitude = 0D;

                if(timelineFeed.getPlace() != null) {
                    hasLocation = true;
                    longitude = timelineFeed.getPlace().getLongitude();
                    latitude = timelineFeed.getPlace().getLatitude();
                }

                Extension extension = new Extension();
                // The feed's client id travels in the extension, tying the server's reply back to
                // the local feed.
                extension.setCid(timelineFeed.getClientId());

                WeloveLog.d(TAG, "posting timeline feed (" + timelineFeed.getClientId() + "), with text: " + timelineFeed.getText() + ", photoIds: , place: " + timelineFeed.getPlace());

                TimelinePostFeedSend timelinePostFeedSend = new TimelinePostFeedSend("/v5/sweet/timeline/publish");
                timelinePostFeedSend.setText(timelineFeed.getText());
                // The cover's photo id from the upload result is the only id sent in photoIds, and
                // is_video marks the feed as a video.
                timelinePostFeedSend.setPhotoIds(String.valueOf(uploadVideoResult.getPhotoId()));
                timelinePostFeedSend.setPlaceName(placeName);
                timelinePostFeedSend.setIs_video(1);
                if(hasLocation) {
                    timelinePostFeedSend.setLongitude(longitude);
                    timelinePostFeedSend.setLatitude(latitude);
                }
                timelinePostFeedSend.setExtension(extension);
                
                NetworkClient.getInstance(getApplicationContext()).sendRequest(timelinePostFeedSend, TimelinePostFeedReceive.class, new NetworkClient.HttpCallback() {
                            @Override
                            public void onHttpRequestSuccess(BaseReceive responseData) {
                                TimelinePostFeedReceive timelinePostFeedReceive = (TimelinePostFeedReceive) responseData;
                                
                                // A null reply is treated as a failed post with code 665, routed
                                // through the upload callback's onFailed.
                                if (timelinePostFeedReceive != null) {
                                    WeloveLog.d(TAG, "post timeline feed (" + timelineFeed.getClientId() + ") successfully. with feedId: " + timelinePostFeedReceive.getFeedId() + ", time: " + timelinePostFeedReceive.getTime());

                                    // Mutates the captured feed in place, so the server's feed id
                                    // and time are on it before the date is parsed and results are
                                    // reported.
                                    timelineFeed.setFeedId(timelinePostFeedReceive.getFeedId());
                                    timelineFeed.setTime(timelinePostFeedReceive.getTime());

                                    // 用上传结果更新视频信息
                                    VideoBean video = timelineFeed.getVideo();
                                    if(video != null) {
                                        video.setVideoUrl(uploadVideoResult.getVideoUrl());
                                        video.setWidth(uploadVideoResult.getWidth());
                                        video.setHeight(uploadVideoResult.getHeight());
                                        video.setPhotoId(uploadVideoResult.getPhotoId());
                                        video.setSize(uploadVideoResult.getSize());
                                        timelineFeed.setVideo(video);
                                    }

                                    // The server time string is read in the server's time zone,
                                    // and the resulting Date is what both the callback and the
                                    // queued entry receive.
                                    Date timelineFeedDate = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
                                    // The cached timeline input is replaced with an empty string
                                    // only after a successful post.
                                    InputCacheManager.getInstance().setTimelineInputCache("");

                                    if(feedUploadCallback != null) {
                                        feedUploadCallback.reportSuccess(timelineFeed.getClientId(), timelineFeed.getFeedId(), timelineFeedDate);
                                    }else {
                                        // 没有回调时，缓存结果
                                        TimelineFeedUploadService.PendingCallback pendingCallback = new TimelineFeedUploadService.PendingCallback();
                                        // Code 0 marks the queued entry as a success, and it
                                        // carries feed id and time; failure entries queued in
                                        // onFailed carry a nonzero code and only the client id.
                                        pendingCallback.setCode(0);
                                        pendingCallback.setClientId(timelineFeed.getClientId());
                                        pendingCallback.setFeedId(timelineFeed.getFeedId());
                                        pendingCallback.setTime(timelineFeedDate);

                                        TimelineFeedUploadService.getPendingCallbacks().add(pendingCallback);
                                    }

                                }else {
                                    onFailed("timeline feed post error!", 665);
                                }

                            }

                            @Override
                            public void onHttpRequestFailed(RequestInfo requestInfo) {
                                // A network-level failure of the publish request reports code 666
                                // through the same onFailed path.
                                onFailed("timeline feed post error!", 666);
                            }
                        }
                );
            }

            @Override
            public void onFailed(String msg, int code) {
                // Failures from every stage end here: with a callback set, only the client id and
                // code are passed; without one, a notification is shown and the failure is queued.
                if(feedUploadCallback != null) {
                    feedUploadCallback.reportFailure(timelineFeed.getClientId(), code);
                }else {
                    NotificationHelper.showSendFailedNotification();

                    TimelineFeedUploadService.PendingCallback pendingCallback = new TimelineFeedUploadService.PendingCallback();
                    pendingCallback.setCode(code);
                    pendingCallback.setClientId(timelineFeed.getClientId());

                    TimelineFeedUploadService.getPendingCallbacks().add(pendingCallback);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        WeloveLog.e(TAG, "onDestroy");
    }

    /**
     * Receiver for one feed's upload events. Progress is a percentage in the range produced by
     * onPercent, and cid is the feed's client id.
     */
    public interface FeedUploadCallback {
        void updateProgress(double progress);
        void reportFailure(String cid, int code);
        void reportSuccess(String cid, long feedId, Date time);
    }
}
