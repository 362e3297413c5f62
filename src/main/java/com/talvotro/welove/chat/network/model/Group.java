/*
 * Carries a shared group post from a server feed: the post id, title and reason text, held in
 * private fields with getters and setters and starting at 0 or null.
 */
package com.talvotro.welove.chat.network.model;

/**
 * 聊天列表接口返回的小组帖子分享（Feed.group），键与本地存储的 group_feed_id/title/reason 一致。
 */
public class Group {

    private long groupFeedId;
    private String title;
    private String reason;

    public long getGroupFeedId() {
        return groupFeedId;
    }

    public void setGroupFeedId(long groupFeedId) {
        this.groupFeedId = groupFeedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
