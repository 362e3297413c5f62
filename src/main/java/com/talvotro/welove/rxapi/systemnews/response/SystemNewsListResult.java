/*
 * Response holder for the system-message list, where each entry is a MsgListBean filled one-to-one
 * from the server's JSON keys. Fields and accessors keep the underscore names. Renaming a field
 * changes the key it is read from and leaves the value unset.
 */
package com.talvotro.welove.rxapi.systemnews.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 系统消息列表；字段名与服务端 JSON 一致（下划线）。
 */
public class SystemNewsListResult extends BaseResponse {

    /**
     * Stays null unless it is filled, and no empty list is substituted, so check for null before
     * iterating.
     */
    private List<MsgListBean> msg_list;

    public List<MsgListBean> getMsg_list() {
        return msg_list;
    }

    public void setMsg_list(List<MsgListBean> msg_list) {
        this.msg_list = msg_list;
    }

    /**
     * 一条系统消息。
     */
    public static class MsgListBean {

        private long msg_id;
        private String title;
        private String content;
        private String icon;
        private String pic_url;
        /**
         * A long whose unit is not converted here, so readers must use it exactly as the server
         * sends it.
         */
        private long msg_time;
        /**
         * Stored as an int rather than a boolean, so any value the server sends is kept; a missing
         * key reads as 0.
         */
        private int is_read;
        /**
         * This and the next two type codes are stored as raw ints only; what each value means is
         * decided by the code that reads them.
         */
        private int show_type;
        private int op_type;
        private int game_type;
        private long feed_id;
        private String link;
        /**
         * Kept as an unparsed string, so callers read any structure inside it themselves.
         */
        private String extension;

        public long getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(long msg_id) {
            this.msg_id = msg_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public long getMsg_time() {
            return msg_time;
        }

        public void setMsg_time(long msg_time) {
            this.msg_time = msg_time;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        public int getOp_type() {
            return op_type;
        }

        public void setOp_type(int op_type) {
            this.op_type = op_type;
        }

        public int getGame_type() {
            return game_type;
        }

        public void setGame_type(int game_type) {
            this.game_type = game_type;
        }

        public long getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(long feed_id) {
            this.feed_id = feed_id;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }
    }
}
