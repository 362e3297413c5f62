/*
 * Carries one emotion description, the nested EmotionBean, that comes back when a rich emoticon is
 * requested by sub type. The bean spells its fields in snake_case, the same spelling as the keys
 * it is filled from, so a Gson mapping needs no @SerializedName. Each getter and setter reads or
 * writes a single field with no checks. Both classes build toString by hand, and the outer one
 * embeds the bean's own toString.
 */
package com.talvotro.welove.chat.network.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

/**
 * Rich emoticon response; Serializable, together with the nested EmotionBean.
 */
public class RichEmoticonResult extends BaseResponse implements Serializable {

    /**
     * This is the fixed stream version for Java serialization of the outer result; the nested bean
     * is written along with it because it is Serializable too.
     */
    private static final long serialVersionUID = -3758978341279767759L;

    /**
     * Stays null until it is set or filled from the response; all of the emotion data lives in
     * this one object.
     */
    private EmotionBean emotion;

    public EmotionBean getEmotion() {
        return emotion;
    }

    public void setEmotion(EmotionBean emotion) {
        this.emotion = emotion;
    }

    @Override
    public String toString() {
        // Prints null when emotion is null, e.g. when the response carried no
        // emotion object.
        return "RichEmoticonResult{" +
                "emotion=" + emotion +
                '}';
    }

    /**
     * Static, so a bean holds no reference to an enclosing RichEmoticonResult and can be created
     * or serialized on its own.
     */
    public static class EmotionBean implements Serializable {

        /**
         * The config_ and logo_ fields come as two parallel sets, each with a URL, backup URLs, a
         * size and an md5 string: one set for the config and one for the logo.
         */
        private String config_backup_urls;
        private String copyright;
        /**
         * is_new is an int rather than a boolean, so it keeps whatever number the response gives.
         */
        private int is_new;
        private String logo_url;
        private String config_url;
        private int logo_size;
        private String logo_backup_urls;
        private int emotion_id;
        private int config_size;
        private String logo_md5;
        private String config_md5;
        private int price;
        private String name;
        /**
         * time is kept as the raw string and is never parsed into a date.
         */
        private String time;

        public String getConfig_backup_urls() {
            return config_backup_urls;
        }

        public void setConfig_backup_urls(String config_backup_urls) {
            this.config_backup_urls = config_backup_urls;
        }

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public int getIs_new() {
            return is_new;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public String getConfig_url() {
            return config_url;
        }

        public void setConfig_url(String config_url) {
            this.config_url = config_url;
        }

        public int getLogo_size() {
            return logo_size;
        }

        public void setLogo_size(int logo_size) {
            this.logo_size = logo_size;
        }

        public String getLogo_backup_urls() {
            return logo_backup_urls;
        }

        public void setLogo_backup_urls(String logo_backup_urls) {
            this.logo_backup_urls = logo_backup_urls;
        }

        public int getEmotion_id() {
            return emotion_id;
        }

        public void setEmotion_id(int emotion_id) {
            this.emotion_id = emotion_id;
        }

        public int getConfig_size() {
            return config_size;
        }

        public void setConfig_size(int config_size) {
            this.config_size = config_size;
        }

        public String getLogo_md5() {
            return logo_md5;
        }

        public void setLogo_md5(String logo_md5) {
            this.logo_md5 = logo_md5;
        }

        public String getConfig_md5() {
            return config_md5;
        }

        public void setConfig_md5(String config_md5) {
            this.config_md5 = config_md5;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and ints are not; for example, name
            // Hearts with price 0 gives ", price=0, name='Hearts'". A null string prints as
            // 'null'.
            return "EmotionBean{" +
                    "config_backup_urls='" + config_backup_urls + '\'' +
                    ", copyright='" + copyright + '\'' +
                    ", is_new=" + is_new +
                    ", logo_url='" + logo_url + '\'' +
                    ", config_url='" + config_url + '\'' +
                    ", logo_size=" + logo_size +
                    ", logo_backup_urls='" + logo_backup_urls + '\'' +
                    ", emotion_id=" + emotion_id +
                    ", config_size=" + config_size +
                    ", logo_md5='" + logo_md5 + '\'' +
                    ", config_md5='" + config_md5 + '\'' +
                    ", price=" + price +
                    ", name='" + name + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }
    }
}
