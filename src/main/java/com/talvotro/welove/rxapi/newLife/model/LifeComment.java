/*
 * Holds one comment as a serializable value: who wrote it, where it sits, its text split into
 * Content pieces, like and reply counters, and an embedded list of Replies. Both element types
 * implement Serializable as well. Java serialization needs this because the object graph reaches
 * into those lists, and a non-empty list of a non-serializable type would make writing a
 * LifeComment throw NotSerializableException.
 */
package com.talvotro.welove.rxapi.newLife.model;

import java.io.Serializable;
import java.util.List;

/**
 * “生活”帖子下的一条评论：楼层、内容（分段）、点赞与回复。
 */
public class LifeComment implements Serializable {

    /**
     * Fixed at 1L, so adding or removing fields keeps the same stream id; a field missing from an
     * older stream comes back as 0 or null instead of failing.
     */
    private static final long serialVersionUID = 1L;

    private long commentId;
    private long userId;
    private String name;
    private String head;
    private int sex;
    private int role;
    private int pos;
    /**
     * A list of Content pieces, each with a single txt, rather than one String; it is null until
     * set, and the getter returns this list itself.
     */
    private List<Content> content;
    private long time;
    private int likeCnt;
    /**
     * isLike is an int flag rather than a boolean, so callers compare it against numbers;
     * setIsLike does not touch likeCnt, so a local like must update both fields.
     */
    private int isLike;
    private int replyCnt;
    private List<Replies> replies;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
    }

    public List<Replies> getReplies() {
        return replies;
    }

    public void setReplies(List<Replies> replies) {
        this.replies = replies;
    }

    /**
     * 评论内容的一段文字。
     */
    public static class Content implements Serializable {

        private static final long serialVersionUID = 1L;

        private String txt;

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }
}
