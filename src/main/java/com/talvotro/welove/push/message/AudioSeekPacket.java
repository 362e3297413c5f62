/*
 * Builds the outgoing JSON body for command 21009. Callers fill the fields through setters and
 * then call toJson. toJson always writes audio_id, and writes the message ID, both user IDs and
 * the start offset only when they are set.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioSeekPacket extends BasePacket
{	
	private String messageId;
	private long audioId;
	private long fromUser;
	private long toUser;
	private int start;
	
	public AudioSeekPacket()
	{
		setCommand((short)21009);
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public long getAudioId() {
		return audioId;
	}
	
	public void setFromUser(long fromUser) {
		this.fromUser = fromUser;
	}
	
	public long getFromUser() {
		return fromUser;
	}
	
	public void setAudioId(long audioId) {
		this.audioId = audioId;
	}
	
	public void setToUser(long toUser) {
		this.toUser = toUser;
	}
	
	public long getToUser() {
		return toUser;
	}
	
	public void setStart(int start) {
		this.start = start;
	}
	
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			if(messageId != null)
				json.put("id", messageId);
		
			// audio_id is written even when it is 0, unlike every other numeric field here.
			json.put("audio_id", audioId);
		
			if(fromUser != 0)
				json.put("from", fromUser);
			if(toUser != 0)
				json.put("to", toUser);
			
			// A start of 0 is dropped, so seeking to 0 sends no start key at all; a reader using
			// optInt with its default still gets 0 back.
			if(start != 0)
				json.put("start", start);
		}
		catch(JSONException e)
		{
			// On a JSONException the keys already put are kept and the partial object is still
			// returned.
			Log.e(getClass().getSimpleName(), "", e);
		}
		return json;
	}
}
