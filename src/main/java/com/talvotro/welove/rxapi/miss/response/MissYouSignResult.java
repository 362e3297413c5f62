/*
 * Holds the reply of missSign in six int fields that have no @SerializedName annotations. Under
 * Gson's default naming, the JSON keys must therefore match the Java field names exactly, for
 * example lastingDays rather than lasting_days. toString writes those same camel-case names back
 * out through a new Gson.
 */
package com.talvotro.welove.rxapi.miss.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class MissYouSignResult extends BaseResponse{

	/**
	 lastingDays 自己想念状态连续天数
	 priceabPrice 原价
	 loverHasMissed 情侣今天是否想念
	 priceabItemId 商品id
	 hasMissed 用户今天是否想念
	 */
	private int lastingDays;
	private int priceabPrice;
	private int loverHasMissed;
	private int priceabItemId;
	private int hasMissed;
	/**
	 * loverLastingDays is the only field the comment above leaves out, and it is read and written
	 * the same way as lastingDays.
	 */
	private int loverLastingDays;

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

	@Override
	public String toString() {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}

}
