/*
 * Route request on ApiRequest2 that identifies one package by packageId together with its mailNo
 * and mailCompany; the three are set independently.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 查询一个包裹的快递轨迹。
 */
public class ShopRouteSend extends ApiRequest2 {

    private long packageId;
    /**
     * mailNo is a String, so tracking numbers with letters or leading zeros are kept exactly as
     * entered.
     */
    private String mailNo;
    private String mailCompany;

    public ShopRouteSend(String method) {
        super(method);
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public String getMailNo() {
        return mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }

    public String getMailCompany() {
        return mailCompany;
    }

    public void setMailCompany(String mailCompany) {
        this.mailCompany = mailCompany;
    }
}
