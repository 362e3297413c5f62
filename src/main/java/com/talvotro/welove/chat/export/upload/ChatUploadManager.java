/*
 * Exports the current user's chat feeds to an XML file, copies their photo, video and audio files
 * beside it, zips that export directory, and uploads the zip to Qiniu cloud storage using a token
 * fetched from the server. startExport runs ExportTask off the main thread. On success its
 * onPostExecute reports the zip through onExportReady and calls requestTokenAndUpload, whose token
 * response drives uploadFile. Several fields hold state shared across these steps: zipFile is set
 * by buildExportZip and read by the token handler, cancelled is polled by the Qiniu cancellation
 * signal, and uploading decides whether retryUpload re-sends the existing zip or rebuilds it.
 * cancelUpload clears the uploader, options and completion handler, and uploadFile recreates them
 * when they are null.
 */
package com.talvotro.welove.chat.export.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioLocalCache;
import com.talvotro.welove.chat.export.ChatExportDao;
import com.talvotro.welove.chat.export.ChatExportException;
import com.talvotro.welove.chat.export.xml.LegacyXmlSerializer;
import com.talvotro.welove.chat.network.request.ChatUptokenReq;
import com.talvotro.welove.chat.network.response.ChatUptokenResult;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.file.ZipFileTools;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class ChatUploadManager {
    private Context context;
    private UploadOptions uploadOptions;
    private UploadCallback callback;
    /**
     * Set to true at the start of uploadFile; from then on retryUpload re-requests a token for the
     * existing zip instead of rebuilding the export.
     */
    private boolean uploading;
    private UploadManager uploadManager;
    private UpCompletionHandler completionHandler;
    private Configuration uploadConfig;
    private File chatExportDir;
    /**
     * Null until buildExportZip reaches its zip step; each build gives a new timestamped name.
     */
    private File zipFile;
    /**
     * Read by the UpCancellationSignal from the upload, so setting it stops an upload in flight;
     * startExport and retryUpload reset it to false.
     */
    private boolean cancelled;
    /**
     * The zip and the Qiniu FileRecorder data live here rather than in chatExportDir, so the zip
     * is not inside the directory being zipped.
     */
    private File dataDir;
    private ChatExportDao exportSource;

    /**
     * Bound to the main looper so that upload progress callbacks, which are posted through it, run
     * on the UI thread.
     */
    private Handler mainHandler;
    private ExportTask exportTask;
    private String uploadToken;

    /**
     * Throws ChatExportException when the disk data dir is unavailable or the export dir cannot be
     * created, so a constructed instance always has both directories.
     */
    public ChatUploadManager(Context context) throws ChatExportException {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        initDirsAndUploader();
    }

    private void initDirsAndUploader() throws ChatExportException {
        dataDir = DiskUtil.getDiskDataDir(context);
        if (null == dataDir) {
            throw new ChatExportException("Create base dictionary failed!");
        } else {
            chatExportDir = new File(dataDir.getAbsolutePath() + File.separator + "chat_export");
            if (!chatExportDir.isDirectory()) {
                if (!chatExportDir.mkdirs()) {
                    throw new ChatExportException("Create data xml dictionary failed!");
                }
            }

            // If creating the recorder config fails, uploadManager stays null here; uploadFile
            // checks for null and tries to create it again.
            try {
                uploadConfig = createUploadConfig();
                uploadManager = new UploadManager(uploadConfig);
            } catch (IOException e) {
                Log.e(ChatUploadManager.class.getSimpleName(), "", e);
            }
            exportSource = new ChatExportDao();
        }
    }

    /**
     * onFailed covers export and token failures, onUploadError covers failures of the upload
     * itself, and onCancelled is called synchronously from cancelUpload.
     */
    public interface UploadCallback {
        void onFailed();
        void onExportReady(File file);
        void onProgress(int progress);
        void onSuccess();
        void onUploadError();
        void onCancelled();
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * A fresh ExportTask is built on every call because an AsyncTask instance can execute only
     * once.
     */
    public void startExport() throws ChatExportException {
        cancelled = false;
        exportTask = new ExportTask();
        exportTask.execute();
    }

    /**
     * After cancel, AsyncTask does not call onPostExecute, so no token request follows a cancelled
     * export. Nulling the uploader, options, handler and token forces uploadFile to build new ones
     * on the next attempt.
     */
    public void cancelUpload() {
        if (exportTask != null) {
            exportTask.cancel(true);
        }
        NetworkClient.getInstance(context).cancelRequests(ChatUploadManager.class.getSimpleName());
        cancelled = true;
        uploadManager = null;
        uploadOptions = null;
        completionHandler = null;
        uploadToken = null;
        if (callback != null) {
            callback.onCancelled();
        }
    }

    /**
     * Unlike cancelUpload, this only sets the flag: the running upload stops at its next signal
     * check, but no callback fires and no uploader state is cleared.
     */
    public void markCancelled() {
        cancelled = true;
    }

    /**
     * When an upload has already started, the existing zipFile is reused with a new token;
     * otherwise the whole export is rebuilt. An exception from startExport is only logged.
     */
    public void retryUpload() {
        if (uploading) {
            cancelled = false;
            requestTokenAndUpload();
        } else {
            try {
                startExport();
            } catch (ChatExportException e) {
                Log.d(ChatUploadManager.class.getSimpleName(), "", e);
            }
        }
    }

    public boolean isUploading() {
        return uploading;
    }

    private void requestTokenAndUpload() {
        // A result code other than 1 is reported to the callback through onFailed.
        ChatUptokenReq uptokenReq = new ChatUptokenReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleTokenResult((ChatUptokenResult) o);
            }

            // On a result of 1, the token is stored for later reuse and the custom "x:" parameters
            // are built. The storage key is the zip's own name, such as
            // chat_export_data_1700000000000.zip.
            public void handleTokenResult(ChatUptokenResult result) {
                if (result.getResult() == 1) {
                    uploadToken = result.getToken();
                    Map<String, String> params = new HashMap<>(3);
                    params.put("x:userid", String.valueOf(UserSpaceData.getInstance().getCurUserId()));
                    params.put("x:lovespaceid", String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()));
                    params.put("x:filetype", "2");
                    String key = zipFile.getName();
                    // The display name comes from a string resource whose "#name#" placeholder is
                    // replaced by the current user's name.
                    params.put("x:name", ResourceUtil.getStr(R.string.ab_chat_export_name).replace("#name#", UserSpaceData.getInstance().getCurUser().getUserName()));
                    uploadFile(params, zipFile.getAbsolutePath(), key, uploadToken);
                } else if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }, context);

        // The request runs asynchronously; onNext or onError later decides between uploading and
        // onFailed.
        RequestExecutor.getInstance().submit(uptokenReq);
    }

    /**
     * Writes all feeds, page by page, into data.xml inside chatExportDir, copies each feed's media
     * into subdirectories there, then zips the whole directory. Returns true only when zipping
     * succeeds; an IOException is logged and gives false.
     */
    private boolean buildExportZip() {
        boolean exportResultOK = false;
        int count = exportSource.countFeeds();
        // Page count is the ceiling of count / 20: with 45 feeds, 45 / 20 = 2 and the remainder 5
        // adds one, so there are 3 pages; with 40 feeds there are 2.
        int page = count / 20;
        if (count % 20 != 0) {
            page += 1;
        }

        // Devices at API level 19 (KITKAT) or above use the platform serializer, and older ones
        // use LegacyXmlSerializer; both are driven through the same XmlSerializer calls.
        XmlSerializer serializer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            serializer = Xml.newSerializer();
        } else {
            serializer = new LegacyXmlSerializer();
        }
        OutputStream fos = null;
        try {
            // data.xml has a fixed name, so each export overwrites the previous one.
            fos = new FileOutputStream(new File(chatExportDir.getAbsolutePath() + File.separator + "data.xml"));
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "chat");
            int i = 0;
            // Because i is incremented before the query, pages are requested as 1 through page. An
            // empty or null page ends the loop early, but the chat element and the document are
            // still closed below.
            while (i < page) {
                i++;
                List<PairOrder> list = exportSource.queryFeedPage(i);
                if (list != null && list.size() > 0) {
                    for (PairOrder order : list) {
                        serializer.startTag("","item");
                        serializer.startTag("","packet_id");
                        // Each element's text comes from the getter written beside it; the tag
                        // names do not always match the getters, for example ext_state holds the
                        // visibility value and read holds the version value.
                        serializer.text(String.valueOf(order.getCreateTime()));
                        serializer.endTag("","packet_id");

                        serializer.startTag("","fid");
                        serializer.text(String.valueOf(order.getFid()));
                        serializer.endTag("","fid");

                        serializer.startTag("","user_id");
                        serializer.text(String.valueOf(order.getUserId()));
                        serializer.endTag("","user_id");

                        serializer.startTag("","cid");
                        serializer.text(String.valueOf(order.getCid()));
                        serializer.endTag("","cid");

                        serializer.startTag("","feed_type");
                        serializer.text(String.valueOf(order.getFeedType()));
                        serializer.endTag("","feed_type");

                        serializer.startTag("","sub_type");
                        serializer.text(String.valueOf(order.getSubType()));
                        serializer.endTag("","sub_type");

                        serializer.startTag("","po_state");
                        serializer.text(String.valueOf(order.getPoState()));
                        serializer.endTag("","po_state");

                        serializer.startTag("","ext_state");
                        serializer.text(String.valueOf(order.getVisibility()));
                        serializer.endTag("","ext_state");

                        serializer.startTag("","time");
                        serializer.text(String.valueOf(order.getUpdateTime()));
                        serializer.endTag("","time");

                        serializer.startTag("","l_time");
                        serializer.text(String.valueOf(order.getExpireTime()));
                        serializer.endTag("","l_time");

                        serializer.startTag("","read");
                        serializer.text(String.valueOf(order.getVersion()));
                        serializer.endTag("","read");

                        //order_id
                        serializer.startTag("","order_id");
                        serializer.text(String.valueOf(order.getOrderId()));
                        serializer.endTag("","order_id");

                        serializer.startTag("","origin");
                        serializer.text(String.valueOf(order.getPayState()));
                        serializer.endTag("","origin");

                        //content
                        serializer.startTag("","content");
                        // type is "1" when the content is null and "0" otherwise. Null or empty
                        // content becomes an empty CDATA section through transformContentByType.
                        if (null == order.getContent()) {
                            serializer.attribute("", "type", "1");
                        } else {
                            serializer.attribute("", "type", "0");
                        }
                        serializer.cdsect(transformContentByType(order.getFeedType(), order.getContent()));
                        serializer.endTag("","content");

                        //attachment
                        serializer.startTag("","attachment");
                        // When no media is copied, resolveAttachmentPath returns null, and
                        // String.valueOf writes the text "null" into the CDATA.
                        serializer.cdsect(String.valueOf(resolveAttachmentPath(order.getImageData(), order.getFeedType(), order.getFid(), order.getCid())));
                        serializer.endTag("","attachment");

                        serializer.endTag("","item");
                    }
                    // Flushing after each page pushes that page's items to the file before the
                    // next query runs.
                    fos.flush();
                } else {
                    break;
                }
            }
            serializer.endTag("","chat");
            serializer.endDocument();

            // The zip is named with the current time in milliseconds and placed in dataDir, next
            // to chat_export and not inside it.
            zipFile = new File(dataDir + File.separator + "chat_export_data_" + System.currentTimeMillis() + ".zip");
            exportResultOK = ZipFileTools.zipFiles(chatExportDir, zipFile);
        } catch (IOException e) {
            Log.d(ChatUploadManager.class.getSimpleName(), "", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return exportResultOK;
    }

    /**
     * Maps a feed type to a media copy: 8 goes to pics, 28 to video, and 18 to audio, and every
     * other type returns null. The result is relative to the export root, for example pics/123.png
     * for fid 123, matching its location inside the zip.
     */
    private String resolveAttachmentPath(byte[] imageData, int feedType, long fid, String cid) {
        String path = null;
        switch (feedType) {
            case 8:
                path = copyPhoto(fid, cid);
                break;
            case 28:
                path = copyVideo(fid, cid);
                break;
            case 18:
                path = copyAudio(imageData, feedType, fid, cid);
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Finds the source image by cid but names the copy by fid. Returns null when the pics dir
     * cannot be made, the source is missing, or the copy fails.
     */
    private String copyPhoto(long fid, String cid) {
        File chatPicsDir = new File(chatExportDir.getAbsolutePath() + File.separator + "pics");
        if (!chatPicsDir.isDirectory() && !chatPicsDir.mkdirs()) {
            return null;
        } else {
            File originPic = ImageFileUtil.getImageFile(context, cid, 1, false);
            if (originPic == null || !originPic.exists()) {
                return null;
            } else {
                String copiedName = "pics" + File.separator + fid + ".png";
                try {
                    copyFile(originPic, chatPicsDir, fid, ".png");
                } catch (Exception e) {
                    Log.e(ChatUploadManager.class.getSimpleName(), "", e);
                    return null;
                }
                return copiedName;
            }
        }
    }

    /**
     * Looks for the source under a per-user "/videos/<userId>" path keyed by cid with an .mp4
     * suffix, and names the copy by fid.
     */
    private String copyVideo(long fid, String cid) {
        File videoDir = new File(chatExportDir.getAbsolutePath() + File.separator + "video");
        if (!videoDir.isDirectory() && !videoDir.mkdirs()) {
            return null;
        } else {
            String sharePath = File.separator + "videos" + File.separator + UserSpaceData.getInstance().getCurUserId();
            File originVideo = DiskUtil.getVideoDataFileStoreDir(context, sharePath, cid, ".mp4");
            // Only a non-null missing file returns null here. A null result falls through to
            // copyFile, which then throws, and the catch below returns null.
            if (null != originVideo && !originVideo.exists()) {
                return null;
            } else {
                String copied = "video" + File.separator + fid + ".mp4";
                try {
                    copyFile(originVideo, videoDir, fid, ".mp4");
                } catch (Exception e) {
                    Log.e(ChatUploadManager.class.getSimpleName(), "", e);
                    return null;
                }
                return copied;
            }
        }
    }

    /**
     * Inline audio bytes are written straight to <fid>.spx. Without them, the cached file is
     * looked up first by cid and then by fid.
     */
    private String copyAudio(byte[] audioData, int feedType, long fid, String cid) {
        File audioDir = new File(chatExportDir.getAbsolutePath() + File.separator + "audio");
        if (!audioDir.isDirectory() && !audioDir.mkdirs()) {
            return null;
        } else {
            if (feedType == 18) {
                if (audioData != null && audioData.length > 0) {
                    File originAudio = new File(audioDir.getAbsolutePath() + File.separator + fid + ".spx");
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(originAudio);
                        out.write(audioData);
                        out.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    String localAudioPath = LoveAudioLocalCache.getAudioFilePath(cid);
                    if (localAudioPath == null) {
                        return null;
                    }

                    File originAudio = new File(localAudioPath);
                    if (!originAudio.exists()) {
                        // Fallback lookup by the fid as a string, used when the cid path is known
                        // but has no file on disk.
                        localAudioPath = LoveAudioLocalCache.getAudioFilePath(String.valueOf(fid));
                        if(localAudioPath == null){
                            return null;
                        }
                        originAudio = new File(localAudioPath);
                        if(!originAudio.exists()){
                            return null;
                        }
                    }

                    try {
                        copyFile(originAudio, audioDir, fid, ".spx");
                    } catch (Exception e) {
                        Log.d(ChatUploadManager.class.getSimpleName(), "", e);
                        return null;
                    }
                }

                // Returned after either branch, in the same relative form as the other media, for
                // example audio/77.spx for fid 77.
                return "audio" + File.separator + fid + ".spx";
            } else {
                return null;
            }
        }
    }

    /**
     * Streams the source into destDir/<fid><suffix> in 1024-byte chunks, overwriting any existing
     * file. Any failure is rethrown as a plain Exception with a fixed message, and both streams
     * are closed separately in finally.
     */
    private void copyFile(File originFile, File destDir, long fid, String suffix) throws Exception {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(originFile);
            out = new FileOutputStream(destDir.getAbsolutePath() + File.separator + fid + suffix);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception e) {
            throw new Exception("File write error");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rewrites the camelCase JSON keys of known feed types into snake_case. Empty content gives
     * "". If a converter fails and returns null, the original content is kept.
     */
    private String transformContentByType(int feedType, String content) {
        String convertedContent = content;
        if (WeloveStringUtil.isEmpty(convertedContent)) {
            return "";
        } else {
            switch (feedType) {
                case 8:
                    convertedContent = convertPhotoJson(convertedContent);
                    break;
                case 9:
                    convertedContent = convertPlaceJson(convertedContent);
                    break;
                case 18:
                    convertedContent = convertAudioJson(convertedContent);
                    break;
                case 28:
                    convertedContent = convertVideoJson(convertedContent);
                    break;
                case 51:
                    convertedContent = convertFeedJson(convertedContent);
                    break;
                case 50:
                    convertedContent = convertLifeJson(convertedContent);
                    break;
                default:
                    break;
            }

            return convertedContent == null ? content : convertedContent;
        }
    }

    /**
     * Builds a new object holding only the listed keys, so every other key is dropped. For
     * example, {"photoId":5,"largeUrl":"u","x":1} becomes {"photo_id":5,"large_url":"u"}. opt
     * returns null for an absent key, so absent keys are skipped.
     */
    private String convertPhotoJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject convertedJson = new JSONObject();
            Object temp = jsonObject.opt("height");
            if(temp != null){
                convertedJson.put("height", temp);
            }
            temp = jsonObject.opt("width");
            if(temp != null){
                convertedJson.put("width", temp);
            }
            temp = jsonObject.opt("photoId");
            if(temp != null){
                convertedJson.put("photo_id", temp);
            }

            // The cast throws ClassCastException if largeUrl is not a string; that is caught below
            // and gives null.
            String url = (String)jsonObject.opt("largeUrl");
            if(url != null){
                convertedJson.put("large_url", url);
            }
            temp = jsonObject.opt("original");
            if(temp != null){
                convertedJson.put("original", temp);
            }

            url = (String)jsonObject.opt("photoUrl");
            if(url != null){
                convertedJson.put("photo_url", url);
            }

            url = (String)jsonObject.opt("originalUrl");
            if(url != null){
                convertedJson.put("original_url", url);
            }

            return convertedJson.toString();
        } catch (JSONException | ClassCastException e) {
            Log.e(ChatUploadManager.class.getSimpleName(),"",e);
        }

        return null;
    }

    /**
     * Edits the parsed object in place. placeName is renamed only when it is non-empty, while
     * other_place is always written, using optInt's default of 0 when the value is missing or not
     * numeric. For example, {"placeName":"Park"} becomes {"place_name":"Park","other_place":0}.
     */
    private String convertPlaceJson( String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String placeName = (String)jsonObject.opt("placeName");
            if(!WeloveStringUtil.isEmpty(placeName)){
                jsonObject.remove("placeName");
                jsonObject.put("place_name", placeName);
            }
            Integer otherPlace = jsonObject.optInt("otherPlace");
            jsonObject.remove("otherPlace");
            jsonObject.put("other_place", otherPlace);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(ChatUploadManager.class.getSimpleName(),"",e);
        }

        return null;
    }

    /**
     * Renames subType, audioId and audioUrl in place and keeps any other keys unchanged; audioUrl
     * is renamed only when it is non-empty.
     */
    private String convertAudioJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            Object temp = jsonObject.opt("subType");
            if(temp != null){
                jsonObject.remove("subType");
                jsonObject.put("sub_type", temp);
            }

            temp = jsonObject.opt("audioId");
            if(temp != null){
                jsonObject.remove("audioId");
                jsonObject.put("audio_id", temp);
            }

            String audioUrl = (String)jsonObject.opt("audioUrl");
            if(!WeloveStringUtil.isEmpty(audioUrl)){
                jsonObject.remove("audioUrl");
                jsonObject.put("audio_url", audioUrl);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(ChatUploadManager.class.getSimpleName(), "", e);
        }

        return null;
    }

    /**
     * Turns the flat object into nested video and photo objects. Missing keys get opt defaults, ""
     * or 0. width is read with optString, so a previewWidth of 640 is written as the string "640"
     * while height stays numeric.
     */
    private String convertVideoJson(String content) {
        try {
            //video_url,size,duration,sub_type
            JSONObject originJson = new JSONObject(content);
            JSONObject jsonObject = new JSONObject();
            JSONObject videoJson = new JSONObject();
            JSONObject photoJson = new JSONObject();
            videoJson.put("video_url", originJson.optString("videoUrl"));
            videoJson.put("size", originJson.optInt("size"));
            videoJson.put("duration", originJson.optInt("duration"));
            videoJson.put("sub_type", originJson.optInt("subType"));
            jsonObject.put("video", videoJson);

            //height,photo_url,width,photo_id,original
            photoJson.put("height", originJson.optInt("previewHeight"));
            photoJson.put("photo_url", originJson.optString("previewUrl"));
            photoJson.put("width", originJson.optString("previewWidth"));
            photoJson.put("photo_id", originJson.optLong("previewPhotoId"));
            photoJson.put("original", originJson.optInt("original"));

            jsonObject.put("photo", photoJson);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(ChatUploadManager.class.getSimpleName(),"",e);
        }

        return null;
    }

    /**
     * Renames only groupFeedId to group_feed_id and leaves the rest of the object unchanged.
     */
    private String convertFeedJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            Object temp = jsonObject.opt("groupFeedId");
            if(temp != null){
                jsonObject.remove("groupFeedId");
                jsonObject.put("group_feed_id", temp);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(ChatUploadManager.class.getSimpleName(), "", e);
        }
        return null;
    }

    /**
     * Renames photoUrl (only when non-empty), lifeFeedId and photoId in place; unknown keys pass
     * through unchanged.
     */
    private String convertLifeJson( String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String photoUrl = (String)jsonObject.opt("photoUrl");
            if(!WeloveStringUtil.isEmpty(photoUrl)){
                jsonObject.remove("photoUrl");
                jsonObject.put("photo_url", photoUrl);
            }
            Object temp = jsonObject.opt("lifeFeedId");
            if(temp != null){
                jsonObject.remove("lifeFeedId");
                jsonObject.put("life_feed_id", temp);
            }

            temp = jsonObject.opt("photoId");
            if(temp != null){
                jsonObject.remove("photoId");
                jsonObject.put("photo_id", temp);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(ChatUploadManager.class.getSimpleName(),"", e);
        }
        return null;
    }

    /**
     * The FileRecorder keeps resumable upload progress in dataDir. The key generator returns the
     * upload key unchanged, so progress records are keyed by the storage key.
     */
    private Configuration createUploadConfig() throws IOException {
        FileRecorder recorder = new FileRecorder(dataDir.getAbsolutePath()); //record task information
        KeyGenerator keyGenerator = new KeyGenerator() {
            public String gen(String key, File file) {
                return key;
            }
        };
        return new Configuration.Builder()
                .recorder(recorder, keyGenerator)
                .build();
    }

    /**
     * Sets uploading before anything can fail, so retryUpload takes the re-upload path even after
     * an error here. The manager, completion handler and options are created only when null, so
     * the params and signal from the first call are reused until cancelUpload clears them.
     */
    private void uploadFile(Map<String, String> params, String zipFilePath, String key, String token) {
        try {
            uploading = true;
            if (null == uploadConfig || null == uploadManager) {
                uploadConfig = createUploadConfig();
                uploadManager = new UploadManager(uploadConfig);
            }
            if (null == completionHandler) {
                completionHandler = new UpCompletionHandler() {
                    public void complete(String key, ResponseInfo respInfo, JSONObject jsonData) {
                        // Success requires the server's JSON reply to carry result equal to 1. A
                        // null reply or any other value goes to onUploadError.
                        if (jsonData != null && jsonData.has("result") && jsonData.optInt("result") == 1) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else { //failed
                            if (callback != null) {
                                callback.onUploadError();
                            }
                        }
                    }
                };
            }

            if (null == uploadOptions) {
                uploadOptions = new UploadOptions(params, null, false, new UpProgressHandler() { // percent：进度值，范围在0-1之间
                    public void progress(String key, final double percent) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    // percent runs from 0 to 1. DecimalFormat "0" rounds to a
                                    // whole number, so 0.456 becomes 45.6 and is then reported as
                                    // 46.
                                    callback.onProgress(Integer.parseInt(new DecimalFormat("0").format(percent * 100)));
                                }
                            }
                        });
                    }
                }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        return cancelled;
                    }
                });
            }
            // The remote key is "<userId>/binary_2/<zip name>", since x:filetype is always "2"
            // here; for user 42 this gives 42/binary_2/chat_export_data_<millis>.zip.
            uploadManager.put(zipFilePath, UserSpaceData.getInstance().getCurUserId() + "/binary_" + params.get("x:filetype") + "/" + key, token, completionHandler, uploadOptions);
        } catch (Exception e) {
            Log.e(ChatUploadManager.class.getSimpleName(),"", e);
            if (callback != null) {
                callback.onUploadError();
            }
        }
    }

    /**
     * doInBackground builds the zip on a worker thread, and onPostExecute runs on the main thread,
     * where it either starts the token request or reports onFailed.
     */
    private class ExportTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Boolean... params) {
            return buildExportZip();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (callback != null) {
                    callback.onExportReady(zipFile);
                }
                requestTokenAndUpload();
            } else {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        }
    }
}
