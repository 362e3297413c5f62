/*
 * Serializable bean describing one emotion pack before download: the addresses, sizes and MD5 sums
 * of its config file and logo, plus price and time. It is filled either through its setters or
 * through the nested Builder, which writes straight into the fields of a single instance it
 * creates up front.
 */
package com.talvotro.welove.model.receive.emotion;

import java.io.Serializable;

/**
 * 服务端给出的一个表情包的概要：配置文件地址/大小/MD5、logo 与是否新包；下载配置后由 EmotionXmlParser 解析出完整内容。
 */
public class EmotionPreview implements Serializable {

    /**
     * A fixed version id, so serialized previews stay readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private int emotionId;
    private int categoryId;
    /**
     * isNew is an int, not a boolean; its values are not read here.
     */
    private int isNew;
    private String configUrl;
    /**
     * The backup addresses are held as one string each for config and logo, and this class does
     * not split them.
     */
    private String configBackupUrls;
    private int configSize;
    /**
     * configSize and configMd5 describe the expected config file, and logoSize and logoMd5 the
     * logo; nothing here compares them against a download.
     */
    private String configMd5;
    private String logoUrl;
    private String logoBackupUrls;
    private int logoSize;
    private String logoMd5;
    /**
     * compressionUrlSize and categoryId have no Builder method, so a preview from the Builder
     * keeps them at 0.
     */
    private int compressionUrlSize;
    /**
     * price is an int, and its unit is not fixed here; time is kept as unparsed text.
     */
    private int price;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getConfigBackupUrls() {
        return configBackupUrls;
    }

    public void setConfigBackupUrls(String configBackupUrls) {
        this.configBackupUrls = configBackupUrls;
    }

    public int getConfigSize() {
        return configSize;
    }

    public void setConfigSize(int configSize) {
        this.configSize = configSize;
    }

    public String getConfigMd5() {
        return configMd5;
    }

    public void setConfigMd5(String configMd5) {
        this.configMd5 = configMd5;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoBackupUrls() {
        return logoBackupUrls;
    }

    public void setLogoBackupUrls(String logoBackupUrls) {
        this.logoBackupUrls = logoBackupUrls;
    }

    public int getLogoSize() {
        return logoSize;
    }

    public void setLogoSize(int logoSize) {
        this.logoSize = logoSize;
    }

    public String getLogoMd5() {
        return logoMd5;
    }

    public void setLogoMd5(String logoMd5) {
        this.logoMd5 = logoMd5;
    }

    public int getCompressionUrlSize() {
        return compressionUrlSize;
    }

    public void setCompressionUrlSize(int compressionUrlSize) {
        this.compressionUrlSize = compressionUrlSize;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 由聊天里的表情消息（RichEmoticonResult.EmotionBean）拼出一个 EmotionPreview。
     */
    public static class Builder {

        /**
         * Created once with the Builder. Each method writes into it and returns the Builder, so
         * calls chain, for example new Builder().name(n).emotionId(3).build().
         */
        private final EmotionPreview preview = new EmotionPreview();

        /**
         * A nested class may assign the outer class's private fields directly, so these writes
         * bypass the setters.
         */
        public Builder name(String name) {
            preview.name = name;
            return this;
        }

        public Builder emotionId(int emotionId) {
            preview.emotionId = emotionId;
            return this;
        }

        public Builder isNew(int isNew) {
            preview.isNew = isNew;
            return this;
        }

        public Builder configUrl(String configUrl) {
            preview.configUrl = configUrl;
            return this;
        }

        public Builder configBackupUrls(String configBackupUrls) {
            preview.configBackupUrls = configBackupUrls;
            return this;
        }

        public Builder configSize(int configSize) {
            preview.configSize = configSize;
            return this;
        }

        public Builder configMd5(String configMd5) {
            preview.configMd5 = configMd5;
            return this;
        }

        public Builder logoUrl(String logoUrl) {
            preview.logoUrl = logoUrl;
            return this;
        }

        public Builder logoBackupUrls(String logoBackupUrls) {
            preview.logoBackupUrls = logoBackupUrls;
            return this;
        }

        public Builder logoSize(int logoSize) {
            preview.logoSize = logoSize;
            return this;
        }

        public Builder logoMd5(String logoMd5) {
            preview.logoMd5 = logoMd5;
            return this;
        }

        public Builder price(int price) {
            preview.price = price;
            return this;
        }

        public Builder time(String time) {
            preview.time = time;
            return this;
        }

        /**
         * Returns the same instance every time, not a copy. Two build calls give one object, and
         * any Builder call after build changes the preview already returned.
         */
        public EmotionPreview build() {
            return preview;
        }
    }
}
