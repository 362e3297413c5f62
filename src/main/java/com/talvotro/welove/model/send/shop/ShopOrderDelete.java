/*
 * Request for deleting a shop order: an ApiRequest2 subclass whose only field, purchaseId, is a
 * String that stays null until set.
 */
package com.talvotro.welove.model.send.shop;

import com.talvotro.welove.request.ApiRequest2;

public class ShopOrderDelete extends ApiRequest2 {
	
	private String purchaseId;

	public ShopOrderDelete(String servletName) {
		super(servletName);
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public void setPurchaseId(String purchaseId) {
		this.purchaseId = purchaseId;
	}

}
