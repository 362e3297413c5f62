/*
 * Response to a postage query. It holds a package count, a mail time string, a list of
 * ShopMailInfos pairing each company with its fee, and three ShopAddressDetail slots. The slots
 * are named like the addressId, femaleAddressId and maleAddressId fields of ShopOrderPostageSend.
 */
package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.request.BaseReceive;

import java.io.Serializable;
import java.util.List;

public class ShopOrderPostageReceive extends BaseReceive implements Serializable {
	
	private static final long serialVersionUID = -5112521225304291058L;
	
	/**
	 * Int package count, 0 until set, with the same name as the packageNum sent in
	 * ShopOrderPostageSend.
	 */
	private int packageNum;
	/**
	 * Kept as a raw string; nothing here parses it into a time.
	 */
	private String mailTime;
	/**
	 * One entry per mail company with its fee; null if the response carries none.
	 */
	private List<ShopMailInfos> mailInfos;
	/**
	 * The shared address. maleAddress and femaleAddress below hold the per-person addresses, and
	 * each may be null independently.
	 */
	private ShopAddressDetail allAddress; 
	private ShopAddressDetail maleAddress;
	private ShopAddressDetail femaleAddress;
	
	
	
	public ShopOrderPostageReceive() {
		
	}
	
	public int getPackageNum() {
		return packageNum;
	}
	public void setPackageNum(int packageNum) {
		this.packageNum = packageNum;
	}
	public String getMailTime() {
		return mailTime;
	}
	public void setMailTime(String mailTime) {
		this.mailTime = mailTime;
	}
	public List<ShopMailInfos> getMailInfos() {
		return mailInfos;
	}
	public void setMailInfos(List<ShopMailInfos> mailInfos) {
		this.mailInfos = mailInfos;
	}
	public ShopAddressDetail getAllAddress() {
		return allAddress;
	}
	public void setAllAddress(ShopAddressDetail allAddress) {
		this.allAddress = allAddress;
	}
	public ShopAddressDetail getMaleAddress() {
		return maleAddress;
	}
	public void setMaleAddress(ShopAddressDetail maleAddress) {
		this.maleAddress = maleAddress;
	}
	public ShopAddressDetail getFemaleAddress() {
		return femaleAddress;
	}
	public void setFemaleAddress(ShopAddressDetail femaleAddress) {
		this.femaleAddress = femaleAddress;
	}

}
