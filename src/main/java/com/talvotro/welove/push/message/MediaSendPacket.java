/*
 * Builds the JSON header for an outgoing media chunk under command 20996. Callers set the fields,
 * including a sequence number and an end-of-file flag, and then call toJson.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSendPacket extends BasePacket
{
	private String messageId;
	private long fromUser;
	private long toUser;
	private int subType;
	private long seq;
	private boolean eof;
	private short code;
	private double duration;
	private byte[] data;
	private String extension;
	
	public MediaSendPacket()
	{
		setCommand((short) 20996);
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
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public void setFromUser(long fromUser) {
		this.fromUser = fromUser;
	}
	
	public void setToUser(long toUser) {
		this.toUser = toUser;
	}
	
	public void setSubType(int subType) {
		this.subType = subType;
	}
	
	public void setSeq(long seq) {
		this.seq = seq;
	}
	
	public void setEof(boolean eof) {
		this.eof = eof;
	}
	
	public void setDuration(double duration) {
		this.duration = duration;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			if(messageId != null)
				json.put("id", messageId);
			if(fromUser != 0)
				json.put("from", fromUser);
			if(toUser != 0)
				json.put("to", toUser);
			if(subType != 0)
				json.put("sub_type", subType);
			
			// seq is always written, so the first chunk still sends a seq of 0.
			json.put("seq", seq);		
			// eof is put only when true, and then as the integer 1 rather than a boolean. When eof
			// is false the key is absent, so the ternary can only yield 1 here.
			if(eof)
				json.put("eof", (eof ? 1 : 0));
				
			// duration is always written, 0.0 included.
			json.put("duration", duration);
		
			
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
