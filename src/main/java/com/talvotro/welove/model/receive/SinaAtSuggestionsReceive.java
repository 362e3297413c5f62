/*
 * Response holding a list of SinaAtUser entries.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

import java.util.ArrayList;
import java.util.List;

public class SinaAtSuggestionsReceive extends BaseReceive {
	
	/**
	 * Starts as an empty ArrayList, so getUsers returns a list rather than null until setUsers
	 * replaces it, possibly with null.
	 */
	private List<SinaAtUser> users = new ArrayList<SinaAtUser>();

	public List<SinaAtUser> getUsers() {
		return users;
	}

	public void setUsers(List<SinaAtUser> users) {
		this.users = users;
	}
	
	

}
