/*
 * Holds one video upload's settings as a serializable bean handed between steps. The paths and ids
 * are set up front. photoId and photoUrl start at 0 and null and are meaningful only once the
 * first frame has been uploaded, so read them only after that step.
 */
package com.talvotro.welove.model.receive.video;

import java.io.Serializable;

/**
 * 一次视频上传的参数：本地视频与首帧路径，首帧上传后得到的 photoId/photoUrl，用户与空间 id，以及发布时带的 clientId 与 extension。
 */
public class UploadConfigWrapper implements Serializable {

    private String videoPath;
    private String framePath;
    private long photoId;
    private String photoUrl;
    /**
     * userId and loveSpaceId are Strings here, unlike the long ids in other models, so numeric ids
     * must be converted to text before they are set.
     */
    private String userId;
    private String loveSpaceId;
    /**
     * This class only stores clientId and extension; it never builds or parses them.
     */
    private String clientId;
    private String extension;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(String loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
