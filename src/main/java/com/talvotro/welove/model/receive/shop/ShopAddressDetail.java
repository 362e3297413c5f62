/*
 * Carries one delivery address as a mutable, Java-serializable bean: a long id, contact name and
 * phone, three int region fields and two free-text strings. Nothing here checks or links the
 * fields, so the region ints and the prefix text can disagree.
 */
package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

/**
 * 一个收货地址；province/city/district 是 6 位地区码，prefix 为省市区文字。
 */
public class ShopAddressDetail implements Serializable {

    /**
     * Fixed at 1 so that stored serialized copies still load after fields are added or removed;
     * fields missing from the stored copy come back as 0 or null.
     */
    private static final long serialVersionUID = 1L;

    private long addressId;
    private String name;
    private String phone;
    /**
     * The int region fields default to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int province;
    private int city;
    private int district;
    private String prefix;
    private String address;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
