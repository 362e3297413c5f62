/*
 * Serializable pairing of a mail company name with its fee. ShopOrderPostageReceive holds a list
 * of these. The fee is a double, so amounts carry binary floating-point rounding.
 */
package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

public class ShopMailInfos implements Serializable {

	private static final long serialVersionUID = -6165755168736014690L;
	
	private String mailCompany;
	private double mailFee;
	
	public ShopMailInfos() {
		
	}
	
	public String getMailCompany() {
		return mailCompany;
	}
	public void setMailCompany(String mailCompany) {
		this.mailCompany = mailCompany;
	}
	public double getMailFee() {
		return mailFee;
	}
	public void setMailFee(double mailFee) {
		this.mailFee = mailFee;
	}

}
