/*
 * Response for a shop address list: a BaseReceive subclass carrying one list of ShopAddressDetail,
 * which is null until set.
 */
package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class ShopAddressListReceive extends BaseReceive {
	
	private List<ShopAddressDetail> addressList;

	public List<ShopAddressDetail> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<ShopAddressDetail> addressList) {
		this.addressList = addressList;
	}

}
