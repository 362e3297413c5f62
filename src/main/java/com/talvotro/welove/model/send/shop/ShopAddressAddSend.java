/*
 * Copies the eight address fields out of a ShopAddressDetail once, in the constructor, so later
 * edits to that detail do not reach the request.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.model.receive.shop.ShopAddressDetail;
import com.talvotro.welove.request.ApiRequest2;

/**
 * Request to save one shop address with ShopAddressDetail's fields; addressId 0 adds a new one,
 * an existing id saves the edit of that address.
 */
public class ShopAddressAddSend extends ApiRequest2 {

	private long addressId;
	private String name;
	private String phone;
	private int province;
	private int city;
	private int district;
	private String prefix;
	private String address;

	/**
	 * detail must not be null, because the first getter call on it would throw a
	 * NullPointerException. The fields have no setters, so this constructor is the only place they
	 * are filled.
	 */
	public ShopAddressAddSend(String servletName, ShopAddressDetail detail) {
		super(servletName);
		addressId = detail.getAddressId();
		name = detail.getName();
		phone = detail.getPhone();
		province = detail.getProvince();
		city = detail.getCity();
		district = detail.getDistrict();
		prefix = detail.getPrefix();
		address = detail.getAddress();
	}

}
