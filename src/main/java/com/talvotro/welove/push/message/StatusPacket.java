/*
 * Reads and writes a presence value under command 21012. fromJson fills from, to and status, and
 * toJson writes them back. setPresenceStatus and getStatus work as the accessor pair for that
 * value.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presence status under command 21012; getStatus returns presenceStatus, not the BasePacket status.
 */
public class StatusPacket extends BasePacket {
	private long fromUser;
	private long toUser;
	private int presenceStatus;
	
	public long getFromUser() {
		return fromUser;
	}

	public void setFromUser(long fromUser) {
		this.fromUser = fromUser;
	}

	public long getToUser() {
		return toUser;
	}

	public void setToUser(long toUser) {
		this.toUser = toUser;
	}

	public int getStatus() {
		return presenceStatus;
	}

	public void setPresenceStatus(int status) {
		this.presenceStatus = status;
	}

	public StatusPacket() {
		setCommand((short) 21012);
	}
	
	public StatusPacket fromJson(JSONObject json)
	{
		fromUser = json.optLong("from");
		toUser = json.optLong("to");
		presenceStatus = json.optInt("status");
		return this;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try
		{	
			if(fromUser != 0)
				json.put("from", fromUser);
			if(toUser != 0)
				json.put("to", toUser);
			// status is always written, 0 included, while from and to are dropped when they are 0.
			// For example, from 5, to 0 and status 0 produce only the from and status keys.
			json.put("status", presenceStatus);
		}
		catch(JSONException e)
		{
				Log.e(getClass().getSimpleName(), "", e);
		}
		
		return json;
	}
	
}
