/*
 * Gson target for a timeline comment-message list reply. Each JSON key named in @SerializedName
 * maps to one field, and the common response fields come from BaseResponse. No checks run here, so
 * a missing key leaves an object field null and a number 0.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model;

import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * The comment messages of the timeline: comments on the user's feeds, each with the feed it
 * answers (its text or first photo).
 */
public class TimelineCommentMsgListResult extends BaseResponse {

    @SerializedName("msgs")
    private List<Msgs> msgs;

    public List<Msgs> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<Msgs> msgs) {
        this.msgs = msgs;
    }

    public static class Msgs {
        @SerializedName("feed_id")
        private long feedId;
        @SerializedName("time")
        private long time;
        @SerializedName("content")
        private String content;
        /**
         * replyText and replyPhoto describe the feed being commented on. Either can be null when
         * the reply lacks it, since a feed is shown by its text or its first photo.
         */
        @SerializedName("reply_text")
        private String replyText;
        @SerializedName("reply_photo")
        private String replyPhoto;

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyText() {
            return replyText;
        }

        public void setReplyText(String replyText) {
            this.replyText = replyText;
        }

        public String getReplyPhoto() {
            return replyPhoto;
        }

        public void setReplyPhoto(String replyPhoto) {
            this.replyPhoto = replyPhoto;
        }
    }
}
