/*
 * Request to buy a shop item. It carries the goods ID and quantity, the delivery address IDs,
 * goods details split into shared, female and male parts, the chosen mail company and a note.
 * Every field is a plain value set by the caller before the request is sent; the class does no
 * checking or joining itself.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.request.ApiRequest2;

public class ShopOrderBuySend extends ApiRequest2 {
	
	private int goodsId;
	/**
	 * Quantity as an int, 0 until set.
	 */
	private int num;

	/**
	 * Several address IDs can travel in this one String, while ShopOrderPostageSend sends each
	 * address ID as a long. The caller decides how the IDs are joined.
	 */
	private String addressIds;
	/**
	 * The shared goods detail; the female and male variants below hold the per-person details,
	 * each as an opaque String.
	 */
	private String goodsDetail;
	private String femaleGoodsDetail;
	private String maleGoodsDetail;

    /**
     * Stored as a company name String, like mailCompany in ShopMailInfos.
     */
    private String mailCompany;
	
	/**
	 * Free text, null when no note is set.
	 */
	private String note;

	public ShopOrderBuySend(String servletName) {
		super(servletName);
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getAddressIds() {
		return addressIds;
	}

	public void setAddressIds(String addressIds) {
		this.addressIds = addressIds;
	}

	public String getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	public String getMaleGoodsDetail() {
		return maleGoodsDetail;
	}

	public void setMaleGoodsDetail(String maleGoodsDetail) {
		this.maleGoodsDetail = maleGoodsDetail;
	}

	public String getFemaleGoodsDetail() {
		return femaleGoodsDetail;
	}

	public void setFemaleGoodsDetail(String femaleGoodsDetail) {
		this.femaleGoodsDetail = femaleGoodsDetail;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

    public String getMailCompany() {
        return mailCompany;
    }

    public void setMailCompany(String mailCompany) {
        this.mailCompany = mailCompany;
    }
}
