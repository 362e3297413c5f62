/*
 * Response bean with a single field, the address text, which is null when nothing sets it.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

/**
 * 按经纬度反查到的地名（Google 地理编码），address 为显示用的城市/地址文本。
 */
public class GoogleLocationNameReceive extends BaseReceive {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
