/*
 * Builds the outgoing command 20999 body from a message ID and the sender and receiver IDs.
 * Setters fill the fields and toJson writes them.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRangePacket extends BasePacket
{	
	private String messageId;
	private long fromUser;
	private long toUser;
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setFromUser(long fromUser) {
		this.fromUser = fromUser;
	}

	public void setToUser(long toUser) {
		this.toUser = toUser;
	}

	public MessageRangePacket()
	{
		setCommand((short) 20999);
	}
	
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			// Each key is left out when its field is null or 0, so a packet with nothing set
			// serializes to an empty object.
			if(messageId != null)
				json.put("id", messageId);
			if(fromUser != 0)
				json.put("from", fromUser);
			if(toUser != 0)
				json.put("to", toUser);
		}
		catch(JSONException e)
		{
			Log.e(getClass().getSimpleName(), "", e);
		}
		return json;
	}
	
	
}
