/*
 * Holds one comment on a life feed as a plain mutable bean: the comment's identity and author, the
 * comment it replies to, and the display fields used when the entry is an ad. Every getter returns
 * the stored field and every setter overwrites it without checks, so int fields accept any value
 * and unset strings stay null. The two type constants mark whether a record is an ordinary comment
 * or an ad.
 */
package com.talvotro.welove.life.v3.api.model;

public class LifeFeedCommentV3 {
    /**
     * Values for commentType. An int field starts at 0, so a newly built instance counts as
     * COMMENT_TYPE_COMMENT until setCommentType is called with 1.
     */
    public static final int COMMENT_TYPE_COMMENT = 0;
    public static final int COMMENT_TYPE_AD = 1;

    /**
     * adClickFeedId is kept separate from feedId. Both are longs and read as 0 when never set.
     */
    private long adClickFeedId;
    private long feedId;
    /**
     * The reply fields (replyCommentId, replyUserId, replyUserName, replySpaceId, replyGender,
     * replyText, replyExist) describe the comment being answered. isReply and replyExist are plain
     * ints with no constants here, so this class does not enforce what values such as 0 or 1 mean.
     */
    private long replyCommentId;
    private long commentId;
    private long userId;
    private String userName;
    private int gender;
    private long loveSpaceId;
    /**
     * time is stored as a raw long, and this class does no unit conversion on it.
     */
    private long time;
    private String text;
    private int isReply;
    private long replyUserId;
    private String replyUserName;
    private long replySpaceId;
    private int replyGender;
    private String replyText;
    private int replyExist;
    private String headUrl1;
    private int commentType; //评论类型，0 普通评论  1 广告


    ///广告参数
    private String adName;
    /**
     * The ad fields default to null and are independent of commentType. Nothing here clears them
     * when commentType is set back to 0.
     */
    private String adHeadurl;
    private String adText;
    private String adUrl;

    /**
     * opType has no named values in this class, and any int is stored as given.
     */
    private int opType;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public long getReplySpaceId() {
        return replySpaceId;
    }

    public void setReplySpaceId(long replySpaceId) {
        this.replySpaceId = replySpaceId;
    }

    public int getReplyGender() {
        return replyGender;
    }

    public void setReplyGender(int replyGender) {
        this.replyGender = replyGender;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public int getReplyExist() {
        return replyExist;
    }

    public void setReplyExist(int replyExist) {
        this.replyExist = replyExist;
    }

    public long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getHeadUrl1() {
        return headUrl1;
    }

    public void setHeadUrl1(String headUrl1) {
        this.headUrl1 = headUrl1;
    }

    public int getCommentType() {
        return commentType;
    }

    /**
     * setCommentType does not compare its argument against the two constants, so values other than
     * 0 and 1 are kept unchanged.
     */
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdHeadurl() {
        return adHeadurl;
    }

    public void setAdHeadurl(String adHeadurl) {
        this.adHeadurl = adHeadurl;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * gameType and link are declared after the accessors but behave like the other fields. They
     * default to 0 and null and change only through setGameType and setLink.
     */
    private int gameType;
    private String link;
    public int getGameType() {
        return gameType;
    }

    public long getAdClickFeedId() {
        return adClickFeedId;
    }

    public void setAdClickFeedId(long adClickFeedId) {
        this.adClickFeedId = adClickFeedId;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
