/*
 * Holds one chat message for serialization: shared fields for sender, receiver, ids, state and
 * times, plus nested subclasses that add the data of each message kind. Setting a send time or a
 * server time also fills timeText, with the format chosen from type, so setType has to be called
 * first. Several subclass setters write to fields with other names; for example,
 * VideoMessage.setTitle fills videoUrl.
 */
package com.talvotro.welove.pair.feed;

import com.talvotro.welove.audio.AudioUIState;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.model.view.ChatFace;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.io.Serializable;
import java.util.Date;

public class ChatMessage implements Serializable {

    /**
     * Read when the time text is built: -1 selects format 1 for DateUtil.formatTime, and any other
     * value selects format 2.
     */
    private int type;

    private String content;

    private long fromId;

    private long toId;

    private long msgId;

    private int status;

    private int direction;

    private int readState;

    private int subType;

    private Date sendTime;

    private long serverTime;

    /**
     * Starts at 1 and has no accessor here.
     */
    @Deprecated
    private int version = 1;

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    private int deleted;

    private int unread;

    /**
     * Filled by setSendTime or setServerTime and never set directly.
     */
    private String timeText;

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public long getFromId() {
        return fromId;
    }


    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public Date getSendTime() {
        return sendTime;
    }

    /**
     * When the date is after the epoch, it is formatted at once in the client time zone with the
     * format picked from type, so a later setType does not change timeText. A null or non-positive
     * date leaves any earlier timeText in place.
     */
    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
        if(sendTime != null && sendTime.getTime() > 0) {
            this.timeText = DateUtil.formatTime(sendTime, type == -1 ? 1 : 2, TimeZoneUtil.getClientTimeZone());
        }
    }

    /**
     * Fills timeText from the server time only when serverTime is positive and no positive send
     * time is set. A positive send time therefore wins in either order: set first, it blocks this;
     * set later, it overwrites the result.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
        if(serverTime > 0) {
            if(sendTime == null || sendTime.getTime() <= 0) {
                int type = this.type == -1 ? 1 : 2;
                this.timeText = DateUtil.formatTime(new Date(serverTime), type, TimeZoneUtil.getClientTimeZone());
            }
        }
    }

    public static class TextMessage extends ChatMessage {
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class EmoticonMessage extends ChatMessage {
        private ChatFace face;

        public ChatFace getFace() {
            return face;
        }

        public void setFace(ChatFace face) {
            this.face = face;
        }
    }

    public static class RichEmoticonMessage extends ChatMessage {
        private ChatFace richFace;

        public ChatFace getRichFace() {
            return richFace;
        }

        public void setRichFace(ChatFace richFace) {
            this.richFace = richFace;
        }
    }

    public static class SingleEmotionMessage extends ChatMessage {
        private EmotionPacketUtil.SingleEmotion emotion;

        /**
         * Defaults to true and has no setter here.
         */
        private boolean animated = true;

        public void setEmotion(EmotionPacketUtil.SingleEmotion emotion) {
            this.emotion = emotion;
        }
    }

    public static class AudioMessage extends ChatMessage {
        private String audioPath;

        /**
         * Holds the caller's array itself, and the array is serialized with the message.
         */
        private byte[] audioData;

        private long audioSize;

        private int audioDuration;

        private String audioUrl;

        private AudioUIState uiState;

        private int playState;

        public void setAudioPath(String audioPath) {
            this.audioPath = audioPath;
        }

        /**
         * Stores the value in audioSize.
         */
        public void setAudioId(long audioId) {
            this.audioSize = audioId;
        }

        public void setAudioDuration(int audioDuration) {
            this.audioDuration = audioDuration;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setUiState(AudioUIState uiState) {
            this.uiState = uiState;
        }

        /**
         * This getter and the setter below read and write playState.
         */
        public int getAudioSubType() {
            return playState;
        }

        public void setAudioSubType(int audioSubType) {
            this.playState = audioSubType;
        }

        public void setAudioData(byte[] audioData) {
            this.audioData = audioData;
        }
    }

    public static class VideoMessage extends ChatMessage {
        private String videoUrl;
        private String coverUrl;
        private long videoSize;
        private String videoPath;
        private int videoWidth;
        private int videoHeight;
        private long videoDuration;

        /**
         * Stores the value in videoUrl.
         */
        public void setTitle(String title) {
            this.videoUrl = title;
        }

        /**
         * Stores the value in coverUrl.
         */
        public void setReason(String reason) {
            this.coverUrl = reason;
        }

        /**
         * Stores the value in videoSize.
         */
        public void setPhotoId(long photoId) {
            this.videoSize = photoId;
        }

        /**
         * Stores the value in videoPath.
         */
        public void setPhotoUrl(String photoUrl) {
            this.videoPath = photoUrl;
        }

        public void setWidth(int width) {
            this.videoWidth = width;
        }

        public void setHeight(int height) {
            this.videoHeight = height;
        }

        /**
         * Stores the value in videoDuration.
         */
        public void setLifeFeedId(long lifeFeedId) {
            this.videoDuration = lifeFeedId;
        }
    }

    public static class PhotoMessage extends ChatMessage {
        private String picUrl;

        private String thumbUrl;

        private long photoSize;

        /**
         * Stores the value in picUrl.
         */
        public void setTitle(String title) {
            this.picUrl = title;
        }

        /**
         * Stores the value in thumbUrl.
         */
        public void setReason(String reason) {
            this.thumbUrl = reason;
        }

        /**
         * Stores the value in photoSize.
         */
        public void setGroupFeedId(long groupFeedId) {
            this.photoSize = groupFeedId;
        }
    }

    public static class LocationMessage extends ChatMessage {
        private String address;
        private double latitude;
        private double longitude;
        private int zoom;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * Stores the value in zoom.
         */
        public void setOtherPlace(int otherPlace) {
            this.zoom = otherPlace;
        }
    }


    public static class DoingMessage extends ChatMessage {

        private String doingText;

        public void setDoingText(String doingText) {
            this.doingText = doingText;
        }
    }

    public static class LifeShareMessage extends ChatMessage {

        private long shareId;

        private int shareType;

        private String title;

        private String summary;

        private String coverUrl;

        private int likeCount;

        private int commentCount;

        /**
         * Stores the value in shareType.
         */
        public void setOriginal(int original) {
            this.shareType = original;
        }

        /**
         * This getter and the setter below read and write title.
         */
        public String getPhotoUrl() {
            return title;
        }

        public void setPhotoUrl(String photoUrl) {
            this.title = photoUrl;
        }

        /**
         * This getter and the setter below read and write summary.
         */
        public String getLargeUrl() {
            return summary;
        }

        public void setLargeUrl(String largeUrl) {
            this.summary = largeUrl;
        }

        /**
         * Stores the value in coverUrl.
         */
        public void setOriginalUrl(String originalUrl) {
            this.coverUrl = originalUrl;
        }

        /**
         * This getter and the setter below read and write likeCount.
         */
        public int getWidth() {
            return likeCount;
        }

        public void setWidth(int width) {
            this.likeCount = width;
        }

        /**
         * This getter and the setter below read and write commentCount.
         */
        public int getHeight() {
            return commentCount;
        }

        public void setHeight(int height) {
            this.commentCount = height;
        }

        /**
         * This getter and the setter below read and write shareId.
         */
        public long getPhotoId() {
            return shareId;
        }

        public void setPhotoId(long photoId) {
            this.shareId = photoId;
        }
    }

    public static class WelcomeMessage extends ChatMessage {

        private long welcomeId;

        private String welcomeText;

        private String welcomeIcon;

        public void setWelcomeId(long welcomeId) {
            this.welcomeId = welcomeId;
        }

        /**
         * Stores the value in welcomeText.
         */
        public void setPhotoUrl(String photoUrl) {
            this.welcomeText = photoUrl;
        }

        /**
         * Stores the value in welcomeIcon.
         */
        public void setText(String text) {
            this.welcomeIcon = text;
        }

    }

    /**
     * Each setter here writes the field of the same name, and no getters are shown.
     */
    public static class FooterMessage extends ChatMessage {

        private long footerId;

        private String footerText;

        private String footerIcon;

        private int footerType;

        private int footerStatus;


        public void setFooterId(long footerId) {
            this.footerId = footerId;
        }

        public void setFooterText(String footerText) {
            this.footerText = footerText;
        }

        public void setFooterIcon(String footerIcon) {
            this.footerIcon = footerIcon;
        }

        public void setFooterType(int footerType) {
            this.footerType = footerType;
        }

        public void setFooterStatus(int footerStatus) {
            this.footerStatus = footerStatus;
        }
    }

    public static class ShareMessage extends ChatMessage implements Serializable {

        private double ratio;
        private String shareTitle;
        private int shareType;
        private long shareId;
        private int shareWidth;
        private int shareHeight;
        private String shareUrl;
        private int shareStatus;
        private String shareCover;
        private String shareDesc;
        /** Client id of the shared feed; it names the cached file and keys the ext-state update. */
        private String clientId;
        /** 0 until the shared video has been played once. */
        private int extState;

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setExtState(int extState) {
            this.extState = extState;
        }

        public int getExtState() {
            return extState;
        }

        /**
         * Stores the local video path in shareCover, which getLocalVideoPath reads back.
         */
        public void setLocalVideoPath(String localVideoPath){
            this.shareCover=localVideoPath;
        }
        public String getLocalVideoPath(){
            return shareCover;
        }
        /**
         * Stores the value in shareDesc.
         */
        public void setPreviewPath(String previewPath){
            this.shareDesc=previewPath;
        }

        /**
         * Stores the duration in ratio.
         */
        public void setDuration(double duration) {
            this.ratio = duration;
        }

        /**
         * The video URL is kept in shareTitle, which getVideoUrl returns.
         */
        public void setVideoUrl(String videoUrl) {
            this.shareTitle = videoUrl;
        }

        public String getVideoUrl() {
            return this.shareTitle;
        }

        /**
         * The video size is kept in shareType, which getVideoSize returns.
         */
        public void setVideoSize(int videoSize) {
            this.shareType = videoSize;
        }
        public int getVideoSize(){
            return shareType;
        }
        /**
         * Stores the value in shareId.
         */
        public void setPreviewPhotoId(long previewPhotoId) {
            this.shareId = previewPhotoId;
        }

        public void setShareWidth(int shareWidth) {
            this.shareWidth = shareWidth;
        }

        public void setShareHeight(int shareHeight) {
            this.shareHeight = shareHeight;
        }

        /**
         * Stores the value in shareUrl.
         */
        public void setPreviewUrl(String previewUrl) {
            this.shareUrl=previewUrl;
        }

        /**
         * The video subtype is kept in shareStatus, which getVideoSubType returns.
         */
        public void setVideoSubType(int videoSubType) {
            this.shareStatus = videoSubType;
        }

        public int getVideoSubType(){
            return this.shareStatus;
        }

    }

}
