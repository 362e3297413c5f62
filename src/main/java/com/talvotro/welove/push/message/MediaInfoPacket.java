/*
 * Parses media metadata arriving under command 20997. fromJson reads the IDs, sub type, size,
 * duration, description, time and extension in one pass, and the getters expose the result.
 */
package com.talvotro.welove.push.message;

import org.json.JSONObject;

public class MediaInfoPacket extends BasePacket
{	
	private String messageId;
	private long feedId;
	private long fromUser;
	private long toUser;
	private int subType;
	private int size;
	private double duration;
	private String description;
	private long time;
	private short code;
	private byte[] data;
	private String extension;
	
	public MediaInfoPacket()
	{
		setCommand((short) 20997);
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
	
	public String getMessageId() {
		return messageId;
	}

	public long getFeedId() {
		return feedId;
	}

	public long getFromUser() {
		return fromUser;
	}

	public long getToUser() {
		return toUser;
	}

	public int getSubType() {
		return subType;
	}

	public double getDuration() {
		return duration;
	}

	public long getTime() {
		return time;
	}

	public String getExtension() {
		return extension;
	}

	public MediaInfoPacket fromJson(JSONObject json)
	{
		messageId = json.optString("id", null);
		feedId = json.optLong("feed_id");
		fromUser = json.optLong("from");
		toUser = json.optLong("to");
		subType = json.optInt("sub_type");
		// duration is a double with an explicit 0 fallback, so a missing or non-numeric value
		// reads as 0.0. A value such as 3.5 stays 3.5 and is not truncated as optInt would do.
		duration = json.optDouble("duration", 0);
		size = json.optInt("size");
		description = json.optString("desc", null);
		time = json.optLong("time");
		// extension, like id and desc, stays null when its key is absent.
		extension = json.optString("extension", null);
		return this;
	}

}
