/*
 * Holds a list of ad platform entries read from the config_list key. Each entry gives a platform
 * ID, a priority, a preload code and whether that platform can play video ads. @SerializedName
 * binds each Java field to its JSON key, so a Java field can be renamed without changing the wire
 * format.
 */
package com.talvotro.welove.rxapi.gameAd.response;

import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GameVideoAdResult extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1334227387118125087L;

    /**
     * Stays null when the reply has no config_list key. An empty JSON array gives an empty list.
     */
    @SerializedName("config_list")
    private List<ConfigListBean> configList;

    public List<ConfigListBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ConfigListBean> configList) {
        this.configList = configList;
    }

    /**
     * Entries keep the order of the JSON array. Nothing here sorts them by priority, so a caller
     * that needs priority order has to sort them itself.
     */
    public static class ConfigListBean {
        @SerializedName("platform")
        private int platform;//广告平台Id

        @SerializedName("priority")
        private int priority;//优先级

        /**
         * An int code rather than a boolean, unlike playable below.
         */
        @SerializedName("preload")
        private int preload;//视频是否需要预加载

        @SerializedName("playable")
        private boolean playable;//该广告平台是否可播放视频广告

        public int getPlatform() {
            return platform;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getPreload() {
            return preload;
        }

        public void setPreload(int preload) {
            this.preload = preload;
        }

        public boolean isPlayable() { return playable; }

        public void setPlayable(boolean playable) { this.playable = playable; }
    }
}
