/*
 * Parses a command 21000 batch of feed items. fromJson reads the batch's id, from and to, and
 * copies from and to into each object of the pkg array. It then picks an attachment class by the
 * item's type and keeps what that class's readFields returns. Callers read the parsed items
 * through getItemCount and getItem.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import com.talvotro.welove.push.attachment.AudioAttachment;
import com.talvotro.welove.push.attachment.EmotionAttachment;
import com.talvotro.welove.push.attachment.GroupFeedAttachment;
import com.talvotro.welove.push.attachment.LifeFeedPhotoAttachment;
import com.talvotro.welove.push.attachment.LocationAttachment;
import com.talvotro.welove.push.attachment.PhotoAttachment;
import com.talvotro.welove.push.attachment.RawAttachment;
import com.talvotro.welove.push.attachment.SubTypeAttachment;
import com.talvotro.welove.push.attachment.TextAttachment;
import com.talvotro.welove.push.attachment.TitledPhotoAttachment;
import com.talvotro.welove.push.attachment.TypedAttachment;
import com.talvotro.welove.push.attachment.VideoAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBatchPacket extends BasePacket
{
	private String messageId;
	private long fromUser;
	private long toUser;
	private List<FeedPacket> items = new ArrayList<FeedPacket>();
	
	public PushBatchPacket()
	{
		setCommand((short)21000);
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
	
	public FeedPacket getItem(int index)
	{
		return items.get(index);
	}
	
	public PushBatchPacket fromJson(JSONObject json)
	{
		messageId = json.optString("id", null);
		fromUser = json.optLong("from");
		toUser = json.optLong("to");
		// pkg must be a JSON array or absent. Another value makes the cast throw, and an absent
		// array leaves the list empty.
		JSONArray array = (JSONArray)json.opt("pkg");
		if(array != null)
		{
			for(int i=0; i<array.length(); i++)
			{
				JSONObject itemJson = array.optJSONObject(i);
				if(itemJson != null)
				{
					try
					{
						// The batch's from and to replace any values in each item object, and the
						// change lands in the caller's JSON because optJSONObject returns the
						// stored object itself.
						itemJson.put("from", fromUser);
						itemJson.put("to", toUser);
					}
					catch(JSONException e)
					{
						Log.e(getClass().getSimpleName(), "", e);
					}
					
					FeedPacket feed = null;
					// A missing or non-numeric type reads as 0, which matches no case and falls to
					// RawAttachment. For example, type 7 selects TextAttachment and type 99
					// selects RawAttachment.
					int type = itemJson.optInt("type");
					switch(type)
					{
					case 7:
						feed = new TextAttachment().readFields(itemJson);
						break;
					case 27:
						feed = new EmotionAttachment().readFields(itemJson);
						break;
					case 8:
						feed = new PhotoAttachment().readFields(itemJson);
						break;
					case 28:
						feed = new VideoAttachment().readFields(itemJson);
						break;
					case 18:
						feed = new AudioAttachment().readFields(itemJson);
						break;
					case 9:
						feed = new LocationAttachment().readFields(itemJson);
						break;
					case 6:
						feed = new TypedAttachment().readFields(itemJson);
						break;
					case 5:
						feed = new SubTypeAttachment().readFields(itemJson);
						break;
					case 50:  // 动态
						feed = new LifeFeedPhotoAttachment().readFields(itemJson);
						break;
					case 52:
						feed = new TitledPhotoAttachment().readFields(itemJson);
						break;
					case 51:
						feed = new GroupFeedAttachment().readFields(itemJson);
						break;	
					default:
						feed = new RawAttachment().readFields(itemJson);
					}
					// An item whose readFields result is null is skipped. The list is only
					// appended to, so a second fromJson call adds to the earlier items.
					if(feed != null)
						items.add(feed);
				}
			}
		}
		return this;
	}


}
