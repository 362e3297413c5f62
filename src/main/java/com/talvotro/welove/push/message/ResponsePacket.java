/*
 * Carries a reply under command 21010 in both directions. fromJson fills the result code, message,
 * IDs, time and feed ID from the wire, and toJson writes the same keys back. Setters cover ret,
 * the message ID and the users, for building a reply locally.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePacket extends BasePacket
{	
	private int ret = 0;
	private String message;
	private String messageId;
	private long fromUser;
	private long toUser;
	private long time;
	private String feedId;
	private short code;
	
	public ResponsePacket()
	{
		setCommand((short)21010);
	}
	
	public short getCode() {
		return code;
	}

	public void setCode(short code) {
		this.code = code;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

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

	public long getTime() {
		return time;
	}

	public String getFeedId() {
		return feedId;
	}

	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			// ret is always written, so a ret of 0 still appears. The other keys are left out when
			// null or 0, and a reader's defaults turn them back into null or 0.
			json.put("ret", ret);
			if(message != null)
				json.put("msg", message);
			if(messageId != null)
				json.put("id", messageId);
			if(fromUser != 0)
				json.put("from", fromUser);
			if(toUser != 0)
				json.put("to", toUser);
			if(time != 0)
				json.put("time", time);
			if(feedId != null)
				json.put("feed_id", feedId);
		}
		catch(JSONException e)
		{
			Log.e(getClass().getSimpleName(), "", e);
		}
		return json;
	}
	
	public ResponsePacket fromJson(JSONObject json)
	{
		// A missing ret reads as 0, the field's starting value.
		ret = json.optInt("ret");
		message = json.optString("msg", null);
		messageId = json.optString("id", null);
		fromUser = json.optLong("from");
		toUser = json.optLong("to");
		time = json.optLong("time");
		// feed_id is read as a string here, whereas FeedPacket reads it as a long.
		feedId = json.optString("feed_id", null);
		return this;
	}
}
