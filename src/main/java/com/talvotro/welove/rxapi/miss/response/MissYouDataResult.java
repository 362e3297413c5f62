/*
 * Holds the parsed reply of the missData request in MissYouApiService. Each field is tied to a key
 * of the JSON reply through @SerializedName. When Gson parses a reply, int and long fields stay 0
 * if their key is missing. Two nested classes carry the pay_info and pay_info_new objects, which
 * share the same four keys but differ in the type of end_time. Getters and setters only copy
 * values and check nothing, and toString renders the object back to JSON using the same keys.
 */
package com.talvotro.welove.rxapi.miss.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class MissYouDataResult extends BaseResponse {

    /**
     * The flag-like fields below are plain ints, not booleans, so callers compare the values
     * themselves; nothing here limits them to 0 or 1.
     */
    @SerializedName("has_missed")
    private int hasMissed;
    @SerializedName("lasting_days")
    private int lastingDays;
    @SerializedName("lover_has_missed")
    private int loverHasMissed;
    @SerializedName("lover_lasting_days")
    private int loverLastingDays;
    @SerializedName("priceab_item_id")
    private int priceabItemId;
    @SerializedName("priceab_price")
    private int priceabPrice;
    @SerializedName("reward_days")
    private int rewardDays;
    @SerializedName("notice_pic_id")
    private int noticePicId;
    @SerializedName("is_present_ring")
    private int isPresentRing;
    @SerializedName("priceab_days")
    private int priceabDays;
    @SerializedName("is_first")
    private int isFirst;
    @SerializedName("is_gray")
    private int isGray;
    /**
     * Nested objects stay null when the reply has no such key, so callers must null-check
     * getPayInfoNew and getPayInfo before reading from them.
     */
    @SerializedName("pay_info_new")
    private PayInfoNew payInfoNew;
    @SerializedName("pay_info")
    private PayInfo payInfo;
    /**
     * This key is camel case, unlike the others, so the reply must use exactly isNewAlert for this
     * field to be filled.
     */
    @SerializedName("isNewAlert")
    private int isNewAlert;

    public int getRewardDays() {
        return rewardDays;
    }

    public void setRewardDays(int rewardDays) {
        this.rewardDays = rewardDays;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }



    public int getIsNewAlert() {
        return isNewAlert;
    }

    public void setIsNewAlert(int isNewAlert) {
        this.isNewAlert = isNewAlert;
    }

    public int getIsPresentRing() {
        return isPresentRing;
    }

    public void setIsPresentRing(int isPresentRing) {
        this.isPresentRing = isPresentRing;
    }


    public int getLastingDays() {
        return lastingDays;
    }

    public void setLastingDays(int lastingDays) {
        this.lastingDays = lastingDays;
    }

    public int getPriceabPrice() {
        return priceabPrice;
    }

    public void setPriceabPrice(int priceabPrice) {
        this.priceabPrice = priceabPrice;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getIsGray() {
        return isGray;
    }

    public void setIsGray(int isGray) {
        this.isGray = isGray;
    }

    public int getNoticePicId() {
        return noticePicId;
    }

    public void setNoticePicId(int noticePicId) {
        this.noticePicId = noticePicId;
    }

    public int getPriceabDays() {
        return priceabDays;
    }

    public void setPriceabDays(int priceabDays) {
        this.priceabDays = priceabDays;
    }

    public int getLoverHasMissed() {
        return loverHasMissed;
    }

    public void setLoverHasMissed(int loverHasMissed) {
        this.loverHasMissed = loverHasMissed;
    }

    public int getPriceabItemId() {
        return priceabItemId;
    }

    public void setPriceabItemId(int priceabItemId) {
        this.priceabItemId = priceabItemId;
    }

    public int getHasMissed() {
        return hasMissed;
    }

    public void setHasMissed(int hasMissed) {
        this.hasMissed = hasMissed;
    }

    public int getLoverLastingDays() {
        return loverLastingDays;
    }

    public void setLoverLastingDays(int loverLastingDays) {
        this.loverLastingDays = loverLastingDays;
    }

    public PayInfoNew getPayInfoNew() {
        return payInfoNew;
    }

    public void setPayInfoNew(PayInfoNew payInfoNew) {
        this.payInfoNew = payInfoNew;
    }

    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    /**
     * end_time is held as a long here, so values above Integer.MAX_VALUE (2147483647) still fit.
     */
    public static class PayInfoNew {
        @SerializedName("item_id")
        private int itemId;
        @SerializedName("price")
        private int price;
        @SerializedName("end_time")
        private long endTime;
        @SerializedName("discount")
        private int discount;

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }
    }

    /**
     * Uses the same keys as PayInfoNew, but end_time is an int here. A reply value above
     * 2147483647 cannot be stored in it, and Gson reports a parse error for that number instead of
     * truncating it.
     */
    public static class PayInfo {
        @SerializedName("item_id")
        private int itemId;
        @SerializedName("price")
        private int price;
        @SerializedName("end_time")
        private int endTime;
        @SerializedName("discount")
        private int discount;

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }
    }
}
