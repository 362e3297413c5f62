/*
 * Uploads a video in three chained asynchronous steps: the cover frame through PhotoUploadManager,
 * then an upload token from the server, then the video file through the Qiniu UploadManager. The
 * two public entry points differ only in album id, object key prefix and token endpoint. Each step
 * starts the next from its success handler, so a failure stops the chain and calls onFailed with
 * its own code. Success hands the Qiniu response JSON to onSuccess. The cover's photo id is
 * written into the shared UploadConfigWrapper and later sent with the video.
 */
package com.talvotro.welove.videoeditor.upload;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.TaggedCompletionHandler;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.model.receive.photo.GetQiniuTokenReceive;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.send.photo.GetQiniuTokenSend;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class VideoUploader {
    private static final String TAG = VideoUploader.class.getSimpleName();

    private Context context;

    private PhotoUploadManager uploader;
    private final UploadConfig requestConfig;

    /**
     * Each instance builds its own PhotoUploadManager with a connect timeout of 10 and a response
     * timeout of 60, used for the cover upload only.
     */
    public VideoUploader() {
        context = AppContextHolder.getInstance().getContext();
        requestConfig = new UploadConfig.Builder()
                .withConnectTimeout(10)
                .withResponseTimeout(60)
                .build();
        uploader = new PhotoUploadManager(requestConfig);
    }

    /**
     * 上传短视频
     * @param uploadConfig 配置
     * @param callback 回调
     */
    public void uploadTimelineVideo(final UploadConfigWrapper uploadConfig, final UploadCallback callback) {
        // The album id is passed to the cover upload and also sent as the text "-1" in the video's
        // albumid parameter.
        final long albumId = -1L;
        final String PENDING_UPLOAD_PREFIX = "tl";
        final String UPLOAD_TOKEN_URL = "/v5/video/uptoken/qn";

        uploadCover(albumId, uploadConfig, callback, PENDING_UPLOAD_PREFIX, UPLOAD_TOKEN_URL);
    }

    /**
     * 上传私聊视频
     * @param uploadConfig 配置
     * @param callback 回调
     */
    public void uploadChatVideo(final UploadConfigWrapper uploadConfig, final UploadCallback callback) {
        final long albumId = 0L;
        final String PENDING_UPLOAD_PREFIX = "chat";
        final String UPLOAD_TOKEN_URL = "/v5/chat/video/uptoken";

        uploadCover(albumId, uploadConfig, callback, PENDING_UPLOAD_PREFIX, UPLOAD_TOKEN_URL);
    }


    /**
     * 上传封面
     */
    public void uploadCover(final long albumId, final UploadConfigWrapper uploadConfig, final UploadCallback callback, final String pendingUploadPrefix, final String uploadTokenUrl) {
        // The cover frame is uploaded first because the video upload's parameters need the photo
        // id it produces.
        uploader.uploadPhotoWithToken(albumId, null, uploadConfig.getFramePath(), null, 1, 0, pendingUploadPrefix,
                new UploadListener() {
                    @Override
                    public void uploadSucceed(String taskId, long photoId, int id, int index, String sequence, String photoUrl, String smallUrl, String mediumUrl, String largeUrl, Object data) {
                        // 封面上传成功
                        uploadConfig.setPhotoId(photoId);
                        uploadConfig.setPhotoUrl(photoUrl);

                        // 获取视频上传凭证
                        fetchUploadToken(uploadConfig, callback, pendingUploadPrefix, String.valueOf(albumId), uploadTokenUrl);

                    }

                    @Override
                    public void progress(String localId, double percent, Object data) {

                    }

                    @Override
                    public void uploadFailed(String reason, Object data) {
                        if(callback != null) {
                            // Cover failure ends the chain with code 660, before any token is
                            // requested.
                            callback.onFailed(reason, 660);
                        }
                    }
                }, true);
    }

    /**
     * 获取上传凭证
     */
    public void fetchUploadToken(final UploadConfigWrapper uploadConfig, final UploadCallback callback, final String filePrefix, final String albumId, String uploadTokenUrl) {
        // The token endpoint is chosen by the caller, so timeline and chat videos use different
        // tokens from the same code path.
        GetQiniuTokenSend getQiniuTokenSend = new GetQiniuTokenSend(uploadTokenUrl);
        NetworkClient networkClient = NetworkClient.getInstance(context);
        networkClient.sendRequest(getQiniuTokenSend, GetQiniuTokenReceive.class, new NetworkClient.HttpCallback() {

            @Override
            public void onHttpRequestSuccess(BaseReceive responseData) {

                System.currentTimeMillis();
                GetQiniuTokenReceive photoQiNiuReceive = (GetQiniuTokenReceive) responseData;
                // A null reply ends the chain with code 661; otherwise the token string is passed
                // straight to the video upload.
                if(photoQiNiuReceive != null) {
                    String token = photoQiNiuReceive.getToken();

                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.e(TAG, "qiniu token received");
                    }
                    uploadToQiniu(uploadConfig, token, callback, filePrefix, albumId);

                } else {
                    callback.onFailed("qiniu token is null!", 661);
                }

            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {

                if(WeloveLog.isLogEnabled()) {
                    WeloveLog.e(TAG, "get qiniu token failed " + requestInfo.getCode() + ", " + requestInfo.getTag());
                }

                // A failed token request reports code 662, with the request's code and tag in the
                // message.
                if (callback != null) {
                    callback.onFailed(
                            "get qiniu token failed " + requestInfo.getCode() + ", " + requestInfo.getTag(),
                            662);
                }

            }
        });
    }


    private void uploadToQiniu(final UploadConfigWrapper uploadConfig, final String token, final UploadCallback callback, final String filePrefix, final String albumId) {
        // With retries set to 0, a single failed upload attempt goes straight to the failure
        // branch below.
        Configuration config = new Configuration.Builder()
                .retryMax(0)
                .build();
        
        if(WeloveLog.isLogEnabled()) {
            WeloveLog.e(TAG, "path is " + uploadConfig.getVideoPath() + ", userId is " + uploadConfig.getUserId());
        }

        UploadManager uploadManager = new UploadManager(config);
        // Qiniu treats parameters prefixed with "x:" as custom variables. The cover photo id is
        // sent under two names, and albumid carries the entry point's value as a string.
        Map<String, String> params = new HashMap<>();
        params.put("x:" + "albumid", albumId);
        params.put("x:" + "photoid", String.valueOf(uploadConfig.getPhotoId()));
        params.put("x:" + "photo_id", String.valueOf(uploadConfig.getPhotoId()));
        params.put("x:" + "userid", uploadConfig.getUserId());
        params.put("x:" + "lovespaceid", uploadConfig.getLoveSpaceId());
        params.put("x:" + "pos", String.valueOf(1));

        // No MIME type is given and CRC checking is on. Progress is forwarded to onPercent with
        // the object key, and the cancellation signal never cancels.
        UploadOptions options = new UploadOptions(params, null, true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if(WeloveLog.isLogEnabled()) {
                    WeloveLog.e(TAG, "qn-progress key: " + key + ", percent: " + percent);
                }
                if(callback != null) {
                    callback.onPercent(key, percent);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        });

        final String path = uploadConfig.getVideoPath();
        // The key uses the current user from UserSpaceData rather than the config's user id.
        final String key = buildObjectKey(String.valueOf(UserSpaceData.getInstance().getCurUserId()), filePrefix);
        uploadManager.put(path, key, token, new TaggedCompletionHandler<String>(path) {

            @Override
            public void complete(String responseKey, ResponseInfo info, JSONObject response) {
                String status = (info == null ? "null" : String.valueOf(info.statusCode));

                if(WeloveLog.isLogEnabled()) {
                    WeloveLog.e(TAG, "qn-return: path: " + path + ", key: " + key + ", reponseKey: " + responseKey + ", info: " + info + ", response: " + response +
                            ", info.statusCode: " + (info != null ? info.statusCode : null) + " , status: " + status);
                }

                // A null ResponseInfo leaves -999, so a missing info counts as failure.
                int infoCode = -999;

                if (info != null) {
                    infoCode = info.statusCode;
                }

                // Only status 200 counts as success; any other status, including -999, reports
                // code 664 with the status in the message.
                if (infoCode == 200) {

                    if (callback != null) {
                        callback.onSuccess(uploadConfig, response);
                    }

                } else {

                    if (callback != null) {
                        callback.onFailed("upload status is error: " + infoCode, 664);
                    }

                }

            }
        }, options);

    }


    /**
     * Builds "userId/prefix/" followed by the first 8 characters of a random UUID. For example,
     * user "123" with prefix "tl" might give "123/tl/3f2a9c1e", so every upload gets a fresh key.
     */
    private static String buildObjectKey(String userId, String prefix) {
        StringBuilder builder = new StringBuilder().append(userId).append("/").append(prefix).append("/");
        String uuid = UUID.randomUUID().toString().substring(0, 8);

        return builder.append(uuid).toString();
    }


    /**
     * onPercent gets the object key and Qiniu's fraction; onFailed gets a message and one of the
     * codes 660, 661, 662 or 664 from this class.
     */
    public interface UploadCallback {
        void onPercent(String path, double percent);
        void onSuccess(UploadConfigWrapper uploadConfig, JSONObject response);
        void onFailed(String err, int errorType);
    }
}
