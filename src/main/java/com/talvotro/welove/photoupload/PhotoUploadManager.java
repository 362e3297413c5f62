/*
 * Uploads photos to Qiniu storage and reports progress, success (photo id, size and URLs) or
 * failure through an UploadListener. The upload token is cached in UserCachePrefs and fetched
 * again from the server when it is missing or more than 30 minutes old. Each upload builds its own
 * SDK UploadManager from the UploadConfig timeouts and the FileRecorder set up once in the
 * constructor. Cancellation checks a caller-owned list of cids, and userTag is read only when a
 * callback fires. A second path fetches a token with the open id and key from TPTokenStore, then
 * sends the file as Base64 through LovespaceFileUploadManager and reports through
 * UploadResultListener.
 */
package com.talvotro.welove.photoupload;

import android.content.Context;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.model.receive.photo.GetQiniuTokenReceive;
import com.talvotro.welove.model.receive.timeline.PhotoTokenReceive;
import com.talvotro.welove.model.send.photo.GetQiniuTokenSend;
import com.talvotro.welove.model.send.timeline.PhotoTokenSend;
import com.talvotro.welove.network.LovespaceFileUploadManager;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxnetwork.base.request.ApiUrls;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadManager {

    /**
     * Application context from AppContextHolder, used for the network client and for finding the
     * external cache dir.
     */
    private Context context;

    /**
     * Stays null when there is no external cache dir, the dir cannot be made, or FileRecorder
     * throws.
     */
    private FileRecorder recorder;

    /**
     * Read each time a callback fires, not captured when an upload starts. Calling setUserTag
     * while an upload is in flight changes the tag that upload reports later.
     */
    private Object userTag;

    private UploadConfig config;

    /**
     * Held by reference, not copied, and scanned on every cancellation poll, so cids the caller
     * adds after an upload starts still cancel it.
     */
    private List<String> cancelledKeys;

    /**
     * Passing null turns cancellation off, because the signal then always answers false.
     */
    public void setCancelledKeys(List<String> keys) {
        this.cancelledKeys = keys;
    }

    public PhotoUploadManager(UploadConfig config) {
        this.context = AppContextHolder.getInstance().getContext();
        this.config = config;
        ensureRecorderDir();
    }

    /**
     * Album id 0 means doUpload sends no x: params. The cid is null and pos is 1.
     */
    public void uploadPhoto(String path, String key, int source, String lifeString, UploadListener listener, boolean isGif) {
        uploadPhotoWithToken(0, null, path, key, 1, source, lifeString, listener, isGif);
    }

    /**
     * A non-zero albumId makes doUpload attach the x: params to the upload. The cid is null and
     * pos is 1.
     */
    public void uploadPhotoToAlbum(long albumId, String path, String key, int source, String lifeString, UploadListener listener, boolean isGif) {
        uploadPhotoWithToken(albumId, null, path, key, 1, source, lifeString, listener, isGif);
    }

    /**
     * The object handed back as userTag in every callback of the next uploads (usually the
     * task's client id).
     */
    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    /**
     * Without the gif flag: the key is taken as the original file to upload when it names a gif.
     */
    public void uploadPhotoWithToken(long albumId, String cid, String path, String key, int pos, int source, String lifeString, UploadListener listener) {
        uploadPhotoWithToken(albumId, cid, path, key, pos, source, lifeString, listener, key != null && key.contains(".gif"));
    }

    /**
     * Picks a cached or fresh token and then calls doUpload. lifeString becomes the business
     * segment of the object key, and isGif selects the key file as the source. If the token
     * request fails, the listener gets uploadFailed with the request tag, and no upload runs.
     */
    public void uploadPhotoWithToken(final long albumId, final String cid, final String path, final String key, final int pos, final int source, final String lifeString, final UploadListener listener, final boolean isGif) {
        final String cachedToken = UserCachePrefs.getInstance().getQiniuToken();
        final long updateTime = UserCachePrefs.getInstance().getQiniuTokenUpdateTime();
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("PhotoUploadManager", "qiniu cachedToken is " + mask(cachedToken) + ", diff is " + (System.currentTimeMillis() - updateTime) / 1000);
        }
        // The token is too old once more than 1,800,000 ms have passed. For example, a token saved
        // 40 minutes ago is 2,400,000 ms old, so a new one is fetched.
        if (System.currentTimeMillis() - updateTime > 30 * 60 * 1000 || cachedToken == null) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("PhotoUploadManager", "qiniu token is expired, get new token from server");
            }
            GetQiniuTokenSend send = new GetQiniuTokenSend("/v5/photo/uptoken/qn");
            NetworkClient.getInstance(context).sendRequest(send, GetQiniuTokenReceive.class,
                    new NetworkClient.HttpCallback() {
                        @Override
                        public void onHttpRequestSuccess(BaseReceive receive) {
                            long curTime = System.currentTimeMillis();
                            String token = ((GetQiniuTokenReceive) receive).getToken();
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d("PhotoUploadManager", "qiniu token is " + mask(token));
                            }
                            // The token is stored before uploading, so later uploads within 30
                            // minutes reuse it without another request.
                            saveToken(token, curTime);
                            // The user id is read when the token arrives, not when the upload was
                            // requested.
                            doUpload(albumId, cid, path, key, pos, UserSpaceData.getInstance().getCurUserId(), lifeString, source, token, listener, isGif);
                        }

                        @Override
                        public void onHttpRequestFailed(RequestInfo requestInfo) {
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.e("PhotoUploadManager", "get qiniu token failed " + requestInfo.getCode() + ", " + requestInfo.getTag());
                            }
                            listener.uploadFailed(requestInfo.getTag(), PhotoUploadManager.this.userTag);
                        }
                    }
            );
        } else {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("PhotoUploadManager", "qiniu token is valid, just upload photo");
            }
            // Reads the preference again instead of reusing cachedToken; both come from the same
            // store.
            String token = UserCachePrefs.getInstance().getQiniuToken();
            doUpload(albumId, cid, path, key, pos, UserSpaceData.getInstance().getCurUserId(), lifeString, source, token, listener, isGif);
        }
    }

    /**
     * useOriginal only matters when key contains ".gif". In that case the key file is uploaded and
     * names the object instead of path.
     */
    private void doUpload(final long albumId, final String cid, final String path, final String key, final int pos, final long userId, final String business, final int source, final String token, final UploadListener listener, boolean useOriginal) {
        // retryMax 0 turns off SDK retries, so one failed attempt goes straight to the failure
        // callback. Files above 262144 bytes (256 KiB) go up in 65536-byte (64 KiB) chunks, with
        // progress kept by the recorder.
        Configuration c = new Configuration.Builder()
                .connectTimeout(config.getConnectTimeout())
                .responseTimeout(config.getResponseTimeout())
                .retryMax(0)
                .recorder(recorder)
                .putThreshhold(262144)
                .chunkSize(65536)
                .build();

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("PhotoUploadManager", "path is " + path + ", userId is " + userId + ", business is " + business);
        }

        UploadManager uploadManager = new UploadManager(c);
        // 附带params参数
        Map<String, String> params = new HashMap<>();
        // Qiniu x: custom variables. They are attached only when albumId is non-zero, so plain
        // uploads send none of them.
        params.put("x:albumid", String.valueOf(albumId));
        params.put("x:cid", cid);
        params.put("x:userid", String.valueOf(UserSpaceData.getInstance().getCurUserId()));
        params.put("x:lovespaceid", String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()));
        params.put("x:pos", String.valueOf(pos));
        // Cancellation matches on cid, so an upload with a null cid is never cancelled by the
        // poll.
        UploadOptions options = new UploadOptions(albumId == 0 ? null : params, null, true, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("PhotoUploadManager", "qn-progress key: " + s + ", percent: " + v);
                }
                // s is the remote object key, not the caller's key. Progress carries the userTag
                // current at that moment.
                listener.progress(s, v, userTag);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Polled by the SDK during the upload. The scan is linear and returns true as soon
                // as this upload's cid appears in the list.
                if (cancelledKeys != null) {
                    for (String cancelledKey : cancelledKeys) {
                        if (cid != null && cid.equals(cancelledKey)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            }
        });

        // The same source file picks the object key here and is uploaded on the next line.
        // Example: business "life", user 42, source 1, non-test base URL gives "s_life/42/" plus 8
        // UUID characters plus "HASOGL".
        final String myKey = buildQiniuKey(useOriginal && key != null && key.contains(".gif") ? key : path, userId, business, source);
        // The handler keeps the caller's key so that success reports it rather than the remote
        // object key.
        uploadManager.put(useOriginal && key != null && key.contains(".gif") ? key : path, myKey, token, new TaggedCompletionHandler<String>(key) {
            @Override
            public void complete(String s, ResponseInfo info, JSONObject jsonObject) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("PhotoUploadManager", "qn-return: path: " + path + ", key: " + myKey + ", token: " + mask(token) + ", reponseKey: " + s + ", info: " + info + ", response: " + jsonObject);
                }
                // Only HTTP 200 counts as uploaded. A null info or any other status goes to the
                // failure branch.
                if (info != null ? (info.statusCode == 200) : false) {
                    try {
                        // Defaults of zero and null make a 200 reply with a null body fail the
                        // validation below.
                        int width = 0, height = 0;
                        long photoId = 0L;
                        String tinyUrl = null, mainUrl = null, largeUrl = null, hugeUrl = null, originalUrl = null;
                        int result = 0;

                        if (jsonObject != null) {
                            // A missing or mistyped field makes getInt, getLong or getString throw
                            // JSONException, which reports failure.
                            width = jsonObject.getInt("width");
                            height = jsonObject.getInt("height");
                            photoId = jsonObject.getLong("photo_id");
                            tinyUrl = jsonObject.getString("tiny_url");
                            mainUrl = jsonObject.getString("main_url");
                            largeUrl = jsonObject.getString("large_url");
                            hugeUrl = jsonObject.getString("huge_url");
                            // original_url is required only for source 1, the case where
                            // buildQiniuKey adds the HASOGL suffix.
                            if (source == 1) {
                                originalUrl = jsonObject.getString("original_url");
                            }
                            // result is read but only logged; success does not depend on its
                            // value.
                            result = jsonObject.getInt("result");
                        }

                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("PhotoUploadManager", "qiniu response is " + (jsonObject == null ? "null" : ("width is " + width + ", height is " + height + ", photoId is " + photoId + ", tinyUrl is " + tinyUrl + ", mainUrl is " + mainUrl + ", largeUrl is " + largeUrl + ", hugeUrl is " + hugeUrl + ", originalUrl is " + originalUrl + ", result is " + result)));
                        }

                        // Any zero id or dimension, or a blank tiny, main, large or huge URL,
                        // fails the upload. originalUrl is not checked.
                        if (photoId == 0 || width == 0 || height == 0 || isBlank(tinyUrl) || isBlank(mainUrl) || isBlank(largeUrl) || isBlank(hugeUrl)) {
                            RemoteLog.traceCritical("qn-fail: height-0. path: " + path + ", key: " + myKey + ", token: " + mask(token) + ", reponseKey: " + s + ", info: " + String.valueOf(info) + ", response: " + String.valueOf(jsonObject), false, true);
                            listener.uploadFailed("photoId == 0", userTag);
                        } else {
                            // This shadows the key parameter with the same value, taken from the
                            // handler's tag.
                            String key = getTag();
                            listener.uploadSucceed(key, photoId, width, height, tinyUrl, mainUrl, largeUrl, hugeUrl, originalUrl, userTag);
                        }
                    } catch (JSONException e) {
                        RemoteLog.traceCritical("qn-fail: json-ex. path: " + path + ", key: " + myKey + ", token: " + mask(token) + ", reponseKey: " + s + ", info: " + info + ", response: " + jsonObject, false, true);
                        WeloveLog.e("PhotoUploadManager", "qiniu JSONException is " + e.toString());
                        listener.uploadFailed("JSONException " + e.toString(), userTag);
                    }
                } else {
                    // This path reports failure to the listener; no other upload is attempted
                    // here.
                    RemoteLog.traceCritical("qn-fail: not-ok. path: " + path + ", key: " + myKey + ", token: " + mask(token) + ", reponseKey: " + s + ", info: " + info + ", response: " + jsonObject, false, true);
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("PhotoUploadManager", "upload qiniu failed, try youpai");
                    }
                    listener.uploadFailed("upload qiniu failed ", userTag);
                }
            }
        }, options);
    }

    /**
     * Sends the file name, byte size, pixel size and MD5 to get a token, then hands off to
     * uploadToTencent. An MD5 error is logged and the hash is left unset, so the request is still
     * sent.
     */
    public void fetchPhotoToken(final String fileName, final String path, final int type, final UploadResultListener listener) {
        PhotoTokenSend tokenSend = new PhotoTokenSend("/v5/sweet/photo/token");
        tokenSend.setOpenId(TPTokenStore.getInstance().getOpenId());
        // Throws if loadToken returns null, before any request is sent.
        tokenSend.setOpenKey(TPTokenStore.getInstance().loadToken("qq", false).getAccessToken());
        tokenSend.setName(fileName);

        tokenSend.setSize(fileSize(path));

        BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(path);

        tokenSend.setWidth(bitmapSize.getWidth());

        tokenSend.setHeight(bitmapSize.getHeight());

        try {
            tokenSend.setHashValue(MD5Utils.getFileMD5String(path));
        } catch (Exception e) {
            WeloveLog.e("PhotoUploadManager", "", e);
        }

        WeloveLog.d("PhotoUploadManager", "upload lovespace param, "
                + "openId:" + tokenSend.getOpenId()
                + "  openKey:" + mask(tokenSend.getOpenKey())
                + "  name:" + tokenSend.getName()
                + "  size:" + tokenSend.getSize()
                + "  width:" + tokenSend.getWidth()
                + "  height:" + tokenSend.getHeight()
                + "  md5:" + tokenSend.getHashValue());

        NetworkClient.getInstance(context).sendRequest(tokenSend, PhotoTokenReceive.class,
                new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive receive) {
                        // Runs on the network client's success callback, carrying over the
                        // original file name and path.
                        uploadToTencent(fileName, path, type, ((PhotoTokenReceive) receive).getToken(), listener);
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo requestInfo) {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.e("PhotoUploadManager", "get qiniu token failed " + requestInfo.getCode() + ", " + requestInfo.getTag());
                        }
                        listener.onFailed(requestInfo.getTag(), userTag);
                    }
                });

    }


    /**
     * The byte count comes from available() on a new stream. A missing file or any exception gives
     * 0.
     */
    private int fileSize(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                return fis.available();
            } else {
                return 0;
            }
        } catch (Exception e) {
            // do nothing
        }
        return 0;
    }


    /**
     * Fills the bean with open id, open key, server token, file name, pixel size and the whole
     * file as Base64. type is accepted but not put into the bean. Both outcomes reach the listener
     * with the userTag current at that time.
     */
    private void uploadToTencent(final String fileName, final String path, int type, final String token, final UploadResultListener listener) {

        LovespaceFileUploadManager.PhotoUploadBean uploadBean = new LovespaceFileUploadManager.PhotoUploadBean();

        uploadBean.setAppid("YOUR_QQ_APP_ID");
        uploadBean.setOpenid(TPTokenStore.getInstance().getOpenId());
        uploadBean.setOpenkey(TPTokenStore.getInstance().loadToken("qq", false).getAccessToken());
        uploadBean.setUpload_token(token);
        uploadBean.setFilename(fileName);

        BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(path);

        uploadBean.setWidth(bitmapSize.getWidth());

        uploadBean.setHeight(bitmapSize.getHeight());

        uploadBean.setFile(readFileBase64(path));

        WeloveLog.d("PhotoUploadManager", "file path:" + path);

        LovespaceFileUploadManager.createInstance().uploadPhoto(uploadBean,
                new LovespaceFileUploadManager.UploadCallback() {

                    @Override
                    public void onSuccess(LovespaceFileUploadManager.PhotoUploadReceive resultBean) {
                        WeloveLog.d("PhotoUploadManager", "upload tencent succeed, albumid is " + resultBean.getAlbumid() + ", lloclist is " + resultBean.getLloclist() + ", url is " + resultBean.getUrl());
                        listener.onSucceed(resultBean, userTag);
                    }

                    @Override
                    public void onError(RequestInfo requestInfo) {
                        WeloveLog.d("PhotoUploadManager", "upload tencent failed" + requestInfo.getTag());
                        listener.onFailed(requestInfo.getTag(), userTag);
                    }
                });
    }

    /**
     * Returns null when the file cannot be read. Base64.DEFAULT wraps lines, and every 3 input
     * bytes become 4 characters (for example 300 bytes become 400 characters before newlines).
     */
    private String readFileBase64(String path) {
        String base64 = null;

        FileInputStream fis = null;
        try {
            File file = new File(path);
            // The buffer is sized from file.length() cast to int and filled by a single read call.
            byte b[] = new byte[(int) file.length()];

            fis = new FileInputStream(file);
            fis.read(b);

            base64 = Base64.encodeToString(b, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }

        }

        return base64;
    }

    /**
     * business must not be null, because equals is called on it first. "life" and "lifeGIF" get an
     * s_ prefix and a business/user order. Other values use a user/business order, with _GIF added
     * when path ends in .gif in any letter case.
     */
    private String buildQiniuKey(String path, long userId, String business, int source) {
        StringBuilder qiniuKey = new StringBuilder();

        if (business.equals("lifeGIF") || business.equals("life")) {
            // first the prefix
            qiniuKey.append("s_");

            // if test server add "test_"
            if (ApiUrls.baseUrl.contains("apitt")) {
                qiniuKey.append("test_");
            }

            qiniuKey.append(business);
            qiniuKey.append("/");
            qiniuKey.append(userId);
            qiniuKey.append("/");
        } else if (path.toLowerCase().endsWith(".gif")) {
            // if gif plus "GIF" at last
            qiniuKey.append(userId);
            qiniuKey.append("/");
            qiniuKey.append(business + "_GIF");
            qiniuKey.append("/");
        } else {
            qiniuKey.append(userId);
            qiniuKey.append("/");
            qiniuKey.append(business);
            qiniuKey.append("/");
        }
        // The first 8 characters of a random UUID are hex digits. They make each upload's object
        // key distinct, so the same file uploaded twice gets two keys.
        String hash = UUID.randomUUID().toString().substring(0, 8);
        qiniuKey.append(hash);

        // add has original
        if (source == 1) {
            qiniuKey.append("HASOGL");
        }

        return qiniuKey.toString();
    }

    /**
     * Callbacks for the fetchPhotoToken path. Both receive the manager's userTag as read when the
     * result arrives.
     */
    public interface UploadResultListener {
        void onSucceed(LovespaceFileUploadManager.PhotoUploadReceive resultBean, Object userTag);

        void onFailed(String result, Object userTag);
    }

    /**
     * Token and time are written as a pair; uploadPhotoWithToken compares this time against the
     * 30-minute limit.
     */
    private void saveToken(String token, long time) {
        UserCachePrefs.getInstance().setQiniuToken(token);
        UserCachePrefs.getInstance().setQiniuTokenUpdateTime(time);
    }

    /**
     * Makes cache/upload_photo and builds the FileRecorder on it. A regular file at that path is
     * deleted first. Locking the interned path string serialises concurrent managers in one
     * process.
     */
    private void ensureRecorderDir() {
        File appCacheDir = DiskUtil.getExternalCacheDir(context);
        if (appCacheDir == null) {
            return;
        }
        File uploadDir = new File(appCacheDir.getAbsolutePath() + File.separator + "upload_photo");
        boolean dirReady = false;
        synchronized (uploadDir.getAbsolutePath().intern()) {
            boolean mkdir = false;
            if (uploadDir.exists()) {
                if (uploadDir.isDirectory()) {
                    dirReady = true;
                } else {
                    //Delete conflict file
                    if (!DiskUtil.deleteDirOrFile(uploadDir)) {
                        WeloveLog.e("PhotoUploadManager", "PhotoUploadManager delete conflict file failed:" + uploadDir);
                    }
                    mkdir = true;
                }
            } else {
                mkdir = true;
            }

            //Make dir
            if (mkdir) {
                if (!uploadDir.mkdirs()) {
                    WeloveLog.e("PhotoUploadManager", "PhotoUploadManager mkdir failed:" + uploadDir);
                } else {
                    dirReady = true;
                }
            }
        }
        if (!dirReady) {
            return;
        }
        try {
            recorder = new FileRecorder(uploadDir.getAbsolutePath());
        } catch (IOException e) {
            WeloveLog.e("PhotoUploadManager", "", e);
        }
    }

    /**
     * Whitespace-only strings count as blank.
     */
    private boolean isBlank(String s) {
        return s == null || "".equals(s.trim());
    }

    // Keeps credentials out of log output
    private static String mask(String secret) {
        return secret == null ? "null" : "***";
    }
}
