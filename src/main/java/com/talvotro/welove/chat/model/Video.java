/*
 * Holds a video message for a chat row under the video item type. The public constructor sets only
 * the preview URLs, video URL, duration and size; the other fields are filled only by
 * getVideoBean, which rebuilds a message from a stored JSON string, or, for subType and the two
 * local paths, by their setters. The preview id and preview size have getters but no setters, so
 * only that parser can set them.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.log.WeloveLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 视频消息：预览图地址、视频地址、时长（秒）、大小；本地发送中的视频还带本地文件和预览图路径。
 */
public class Video extends BaseModel {

    private List<String> previewUrls;
    private String videoUrl;
    private double duration;
    private int size;
    private int subType;
    private long previewPhotoId;
    private int previewWidth;
    private int previewHeight;
    private String localVideoPath;
    private String previewPath;

    public Video(List<String> previewUrls, String videoUrl, double duration, int size) {
        super(ItemTypeDef.TYPE_VIDEO);
        this.previewUrls = previewUrls;
        this.videoUrl = videoUrl;
        this.duration = duration;
        this.size = size;
    }

    /**
     * 从数据库里保存的 JSON 内容（FeedItemGenerator.buildVideoFeed 写入的格式）解析出视频消息；
     * 内容为空或不是合法 JSON 时返回 null。
     */
    public static Video getVideoBean(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }
        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            // Logs the whole content with the error, then returns null just as for empty input, so
            // callers need only one null check.
            WeloveLog.e("video json parse error : " + content, e);
            return null;
        }
        // Missing keys fall back: videoUrl to null, duration to 0 and size to 0; the preview URL
        // string, or null when absent, is handed to ProxyServerUtils.getImageUrls to build the
        // list.
        Video video = new Video(ProxyServerUtils.getImageUrls(json.optString("previewUrl", null)),
                json.optString("videoUrl", null), json.optDouble("duration", 0), json.optInt("size"));
        // Fields the constructor lacks are set directly; absent numeric keys give 0, so a JSON
        // object holding only videoUrl yields subType 0, preview id 0 and a preview size of 0 by
        // 0.
        video.subType = json.optInt("subType");
        video.previewPhotoId = json.optLong("previewPhotoId");
        video.previewWidth = json.optInt("previewWidth");
        video.previewHeight = json.optInt("previewHeight");
        // An absent key gives null for either local path.
        video.localVideoPath = json.optString("localVideoPath", null);
        video.previewPath = json.optString("previewPath", null);
        return video;
    }

    public List<String> getPreviewUrls() {
        return previewUrls;
    }

    public void setPreviewUrls(List<String> previewUrls) {
        this.previewUrls = previewUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public long getPreviewPhotoId() {
        return previewPhotoId;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

}
