/*
 * Models one feed item for command 20994 and converts it both ways: fromJson fills every field
 * from the wire keys, and toJson writes them back. PushBatchPacket keeps its parsed items as this
 * type. feedId, time and description have no setters, so among this class's methods only fromJson
 * assigns them.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedPacket extends BasePacket
{
	private String messageId;
	private long feedId;
	private int type;
	private long fromUser;
	private long toUser;
	private String description;
	private long time;
	private String extension;
	
	public FeedPacket()
	{
		setCommand((short) 20994);
	}
	
	public String getMessageId()
	{
		return messageId;
	}
	
	public void setMessageId(String id)
	{
		this.messageId = id;
	}
	
	public long getFeedId()
	{
		return feedId;
	}
	
	public int getType()
	{
		return type;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public long getFromUser()
	{
		return fromUser;
	}
	
	public void setFromUser(long fromUser)
	{
		this.fromUser = fromUser;
	}
	
	public long getToUser()
	{
		return toUser;
	}
	
	public void setToUser(long toUser)
	{
		this.toUser = toUser;
	}
	
	public long getTime()
	{
		return time;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * Absent keys become null for the strings and 0 for the numbers. toJson omits exactly those
	 * values, so reading toJson output back gives the same field values.
	 */
	public FeedPacket fromJson(JSONObject json)
	{
		messageId = json.optString("id", null);
		feedId = json.optLong("feed_id");
		type = json.optInt("type");
		fromUser = json.optLong("from");
		toUser = json.optLong("to");
		description = json.optString("desc", null);
		time = json.optLong("time");
		extension = json.optString("extension", null);
		return this;
	}
	
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			if(messageId != null)
				json.put("id", messageId);
			if(feedId != 0)
				json.put("feed_id", feedId);
			// type is written even when it is 0, unlike the other numeric fields, so this key is
			// always present.
			json.put("type", type);
			if(fromUser != 0)
				json.put("from", fromUser);
			if(toUser != 0)
				json.put("to", toUser);
			if(description != null)
				json.put("desc", description);
			if(time != 0)
				json.put("time", time);
			if(extension != null)
				json.put("extension", extension);
		}
		catch(JSONException e)
		{
			Log.e(getClass().getSimpleName(), "", e);
		}
		
		return json;
	}
	
}
