/*
 * Mutable row model for MailAdapter: type 0 rows use company and fee, type 1 separator rows ignore
 * them, and type also serves as the RecyclerView view type.
 */
package com.talvotro.welove.shop.adapter;

/**
 * 快递列表的一行：type 0 为快递公司和运费，type 1 为分隔线
 */
public class MailItem {

    private int type;
    private String company;
    private double fee;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }
}
