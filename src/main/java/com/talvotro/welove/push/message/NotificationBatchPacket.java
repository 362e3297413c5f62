/*
 * Parses a command 21001 batch. fromJson reads the batch's id, from and to, then turns each object
 * in the pkg array into a NotificationPacket, which callers read back by index.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBatchPacket extends BasePacket
{
	private String messageId;
	private long fromUser;
	private long toUser;
	private List<NotificationPacket> items = new ArrayList<NotificationPacket>();
	
	public NotificationBatchPacket()
	{
		setCommand((short)21001);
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
	
	public int getItemCount()
	{
		return items.size();
	}
	
	public NotificationPacket getItem(int index)
	{
		return items.get(index);
	}
	
	public NotificationBatchPacket fromJson(JSONObject json)
	{
		messageId = json.optString("id", null);
		fromUser = json.optLong("from");
		toUser = json.optLong("to");
		// pkg must be a JSON array or absent. Any other value makes this cast throw
		// ClassCastException, and an absent array leaves the item list empty.
		JSONArray array = (JSONArray)json.opt("pkg");
		if(array != null)
		{
			for(int i=0; i<array.length(); i++)
			{
				JSONObject itemJson = array.optJSONObject(i);
				// optJSONObject returns null for entries that are not objects, so those entries
				// are skipped.
				if(itemJson != null)
				{					//补上消息的起止id
					try
					{
						// The batch's from and to overwrite any item-level values, and this
						// changes the caller's JSON in place.
						itemJson.put("from", fromUser);
						itemJson.put("to", toUser);
					}
					catch(JSONException e)
					{
						Log.e(getClass().getSimpleName(), "", e);
					}
					
					NotificationPacket notification = new NotificationPacket().fromJson(itemJson);
					// Items are only appended, so calling fromJson twice on one instance keeps the
					// first batch's items as well.
					items.add(notification);
				}
			}
		}
		return this;
	}

}
