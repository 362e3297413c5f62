/*
 * Models a page of messages as a list of Messages entries. Each entry ties one message to a feed,
 * a referenced item and a tab, along with the texts and sender details needed to show it. The
 * entries are plain holders, so any meaning of the int codes lives in the code that reads them.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * “我的消息”：回复（type 1）或通知（type 2）。
 */
public class LifeNotificationReplyResult extends BaseResponse {

    /**
     * Null until set; getMessages returns this same list.
     */
    private List<Messages> messages;

    public List<Messages> getMessages() {
        return messages;
    }

    public void setMessages(List<Messages> messages) {
        this.messages = messages;
    }

    /**
     * 一条消息。
     */
    public static class Messages {

        private long msgId;
        /**
         * type is a plain int, and nothing here limits it to particular values.
         */
        private int type;
        private long feedId;
        private long itemId;
        /**
         * feedId, itemId and refId are three separate longs, and each stays 0 if never set, so 0
         * cannot be told apart from an absent id.
         */
        private long refId;
        /**
         * refText, replyText and text are three independent strings, each null until set; which
         * one a screen shows is not decided here.
         */
        private String refText;
        private String replyText;
        private String text;
        private String userName;
        private int sex;
        private String img;
        /**
         * isNew is an int flag, not a boolean, and its setter only assigns the field, so changing
         * it locally goes nowhere else by itself.
         */
        private int isNew;
        private long time;
        /**
         * Null until set, so reading the tab name needs a null check.
         */
        private LifeTabModel tab;

        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getRefId() {
            return refId;
        }

        public void setRefId(long refId) {
            this.refId = refId;
        }

        public String getRefText() {
            return refText;
        }

        public void setRefText(String refText) {
            this.refText = refText;
        }

        public String getReplyText() {
            return replyText;
        }

        public void setReplyText(String replyText) {
            this.replyText = replyText;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public LifeTabModel getTab() {
            return tab;
        }

        public void setTab(LifeTabModel tab) {
            this.tab = tab;
        }
    }
}
