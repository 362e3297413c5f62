/*
 * Response for a shop order's delivery route. It carries a raw int state, the mail company's name,
 * phone and icon, and a list of RouteRecord entries.
 */
package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class ShopRouteReceive extends BaseReceive {
	
	/**
	 * Plain int with no constants defined here, so its meaning is set by the code that reads it.
	 */
	private int state;
	private String mailCompany;
	private String companyPhone;
	/**
	 * Held as a String and stored unchanged.
	 */
	private String companyIcon;
	/**
	 * Route entries in the order they were received; null if absent.
	 */
	private List<RouteRecord> data;
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMailCompany() {
		return mailCompany;
	}

	public void setMailCompany(String mailCompany) {
		this.mailCompany = mailCompany;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public String getCompanyIcon() {
		return companyIcon;
	}

	public void setCompanyIcon(String companyIcon) {
		this.companyIcon = companyIcon;
	}

	public List<RouteRecord> getData() {
		return data;
	}

	public void setData(List<RouteRecord> data) {
		this.data = data;
	}

}
