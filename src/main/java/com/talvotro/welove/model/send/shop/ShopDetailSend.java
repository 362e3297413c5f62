/*
 * Request for a shop item's details; the endpoint comes from the constructor argument, and
 * goodsId, an int defaulting to 0, is the only field.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.request.ApiRequest2;

public class ShopDetailSend extends ApiRequest2 {
	
	private int goodsId;

	public ShopDetailSend(String servletName) {
		super(servletName);
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

}
