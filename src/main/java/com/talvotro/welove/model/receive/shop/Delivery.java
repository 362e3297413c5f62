/*
 * Serializable package record: a long packageId, the recipient's name, phone and address, a goods
 * detail string, and the mail company and tracking number, all plain fields with accessors.
 */
package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

/**
 * 订单的一个包裹：收件信息、快递公司与单号。
 */
public class Delivery implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A long id that reads 0 until set.
     */
    private long packageId;
    private String name;
    /**
     * A string, so leading zeros and symbols are kept.
     */
    private String phone;
    private String address;
    /**
     * An opaque string whose format is not parsed here.
     */
    private String goodsDetailN;
    private String mailCompany;
    /**
     * Text rather than a number, so tracking numbers with letters fit.
     */
    private String mailNo;

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGoodsDetailN() {
        return goodsDetailN;
    }

    public void setGoodsDetailN(String goodsDetailN) {
        this.goodsDetailN = goodsDetailN;
    }

    public String getMailCompany() {
        return mailCompany;
    }

    public void setMailCompany(String mailCompany) {
        this.mailCompany = mailCompany;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }
}
