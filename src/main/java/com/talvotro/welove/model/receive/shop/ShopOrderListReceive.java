/*
 * Response for the shop order list, holding the purchases as ShopOrderBuyReceive entries plus an
 * int udoubaoShown flag.
 */
package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class ShopOrderListReceive extends BaseReceive {
	
	private List<ShopOrderBuyReceive> purchaseList;
	private int udoubaoShown;

	/**
	 * Names the value 1 for udoubaoShown; this class itself never compares the two.
	 */
	public static final int SHOW_UDOUBAO_ORDER = 1;

	public List<ShopOrderBuyReceive> getPurchaseList() {
		return purchaseList;
	}

	public void setPurchaseList(List<ShopOrderBuyReceive> purchaseList) {
		this.purchaseList = purchaseList;
	}

	public int getUdoubaoShown() {
		return udoubaoShown;
	}

	public void setUdoubaoShown(int udoubaoShown) {
		this.udoubaoShown = udoubaoShown;
	}
}
