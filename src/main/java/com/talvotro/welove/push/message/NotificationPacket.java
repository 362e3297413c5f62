/*
 * Holds one notification read by fromJson, either directly or as an item of
 * NotificationBatchPacket. It has a getter for each field and a toString built on Gson.
 */
package com.talvotro.welove.push.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class NotificationPacket extends BasePacket
{
	private String messageId;
	private long fromUser;
	private long toUser;
	private int type;
	private int subType;
	private int flag;
	private String description;
	private int count;
	private String extension;
	
	public NotificationPacket()
	{
		setCommand((short) 20995);
	}
	
	public int getFlagBits()
	{
		// Extracts bits 1 and 2 of flag as a number from 0 to 3. For example, flag 13 (binary
		// 1101) masks to 0100 and shifts to 2.
		return (flag & 0x06) >> 1;			
	}
	
	public NotificationPacket fromJson(JSONObject json)
	{
		messageId = json.optString("id", null);
		type = json.optInt("type");
		subType = json.optInt("sub_type");
		fromUser = json.optLong("from");
		toUser = json.optLong("to");
		flag = json.optInt("flag");
		description = json.optString("desc", null);
		count = json.optInt("count");
		extension = json.optString("extension", null);
		return this;
	}

	public String getMessageId() {
		return messageId;
	}

	public long getFromUser() {
		return fromUser;
	}

	public long getToUser() {
		return toUser;
	}

	public int getType() {
		return type;
	}

	public int getSubType() {
		return subType;
	}

	public String getDescription() {
		return description;
	}

	public int getCount() {
		return count;
	}

	public int getFlag() {
		return flag;
	}

	public String getExtension() {
		return extension;
	}
	
	@Override
	public String toString() {		
		// Gson serializes fields by reflection, including the inherited status and command, and by
		// default leaves out null strings.
		Gson gson = new GsonBuilder().create();
		return gson.toJson(this);
	}
	
}
