/*
 * Parses an incoming command 20998 body through fromJson, which reads id, from, to and start and
 * returns this so it can be chained on construction.
 */
package com.talvotro.welove.push.message;

import org.json.JSONObject;

public class AudioSyncPacket extends BasePacket
{
	private String messageId;
	private long fromUser;
	private long toUser;
	private byte[] data;
	private short code;

	private int start;

	public AudioSyncPacket()
	{
		setCommand((short)20998);
	}
	
	public void setCode(short code) {
		this.code = code;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
	
	public String getMessageId()
	{
		return messageId;
	}
	
	public long getFromUser()
	{
		return fromUser;
	}
	
	public long getToUser()
	{
		return toUser;
	}
	
	public AudioSyncPacket fromJson(JSONObject json)
	{
		// A missing key leaves messageId null and the numeric fields 0, because optString gets a
		// null fallback and optLong and optInt default to 0.
		messageId = json.optString("id", null);
		fromUser = json.optLong("from");
		toUser = json.optLong("to");
		start = json.optInt("start");		
		return this;
	}

}
