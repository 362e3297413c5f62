/*
 * Models the newer video ad config, where config_list is a list of lists. Each inner list groups
 * ConfigList entries carrying a priority, a place code, an ad ID and a preload code.
 * @SerializedName maps the snake_case keys, such as place_code and ad_id, onto the camel-case
 * fields.
 */
package com.talvotro.welove.rxapi.gameAd.response;

import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NewGameVideoAdResult extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 3465076802391852888L;

    /**
     * Nested JSON arrays. For example, [[{..},{..}],[{..}]] gives two groups, holding two entries
     * and one entry. An empty outer array yields an empty list, and a missing key leaves null.
     */
    @SerializedName("config_list")
    private List<List<ConfigList>> configList;

    public List<List<ConfigList>> getConfigList() {
        return configList;
    }

    public void setConfigList(List<List<ConfigList>> configList) {
        this.configList = configList;
    }

    /**
     * Each entry reads priority, place_code, ad_id and preload. Ints absent from the JSON stay 0
     * and strings stay null.
     */
    public static class ConfigList {
        @SerializedName("priority")
        private int priority;

        @SerializedName("place_code")
        private String placeCode;

        @SerializedName("ad_id")
        private String adId;

        @SerializedName("preload")
        private int preload;

        public String getPlaceCode() { return placeCode; }

        public void setPlaceCode(String placeCode) { this.placeCode = placeCode; }

        public String getAdId() { return adId; }

        public void setAdId(String adId) { this.adId = adId; }

        public int getPreload() { return preload; }

        public void setPreload(int preload) { this.preload = preload; }

        public int getPriority() { return priority; }

        public void setPriority(int priority) { this.priority = priority; }
    }

}
