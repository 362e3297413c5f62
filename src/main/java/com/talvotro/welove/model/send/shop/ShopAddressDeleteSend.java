/*
 * Request for deleting one shop address. It is an ApiRequest2 built with the servlet name passed
 * to the constructor, and addressId is a long that stays 0 until set.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.request.ApiRequest2;

public class ShopAddressDeleteSend extends ApiRequest2 {
	
	private long addressId;

	public ShopAddressDeleteSend(String servletName) {
		super(servletName);
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

}
