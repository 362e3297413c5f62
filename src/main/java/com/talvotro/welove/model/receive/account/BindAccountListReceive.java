/*
 * Response holding the list named connect of BindAccount entries; it has no default, so getConnect
 * returns null until setConnect runs.
 */
package com.talvotro.welove.model.receive.account;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class BindAccountListReceive extends BaseReceive {
	private List<BindAccount> connect;

	public List<BindAccount> getConnect() {
		return connect;
	}

	public void setConnect(List<BindAccount> connect) {
		this.connect = connect;
	}

}
