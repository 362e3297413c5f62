package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.entity.BaseSend;

/**
 * Request to delete one shop address by its id.
 */
public class ShopAddressDeleteSend extends BaseSend {
	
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
