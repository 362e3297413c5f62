/*
 * Request for a postage quote. It carries goodsId and packageNum plus three long address IDs: one
 * shared, one female and one male. These parallel the all, female and male address slots of
 * ShopOrderPostageReceive.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.request.ApiRequest2;

public class ShopOrderPostageSend extends ApiRequest2 {

	private int goodsId;
	
	/**
	 * Package count as an int; 0 until set.
	 */
	private int packageNum;
	
	/**
	 * Shared address ID. Like the female and male IDs below, it defaults to 0 when not set.
	 */
	private long addressId;
	
	private long femaleAddressId;
	
	private long maleAddressId;
	
	public ShopOrderPostageSend(String servletName) {
		super(servletName);
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getPackageNum() {
		return packageNum;
	}

	public void setPackageNum(int packageNum) {
		this.packageNum = packageNum;
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public long getFemaleAddressId() {
		return femaleAddressId;
	}

	public void setFemaleAddressId(long femaleAddressId) {
		this.femaleAddressId = femaleAddressId;
	}

	public long getMaleAddressId() {
		return maleAddressId;
	}

	public void setMaleAddressId(long maleAddressId) {
		this.maleAddressId = maleAddressId;
	}
	
}
