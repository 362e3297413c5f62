/*
 * Assembles device details sent under command 20993, the same command value AuthResultPacket uses.
 * Callers set any of the six string fields, and toJson writes each one under a short key.
 */
package com.talvotro.welove.push.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoPacket extends BasePacket
{	
	private String type;	
	private String signature;
	private String clientVersion;
	private String deviceId;
	private String mac;
	private String udid;
	
	public DeviceInfoPacket()
	{
		setCommand((short) 20993);
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public void setUdid(String udid) {
		this.udid = udid;
	}
	
	public JSONObject toJson()
	{
		JSONObject json = new JSONObject();
		try
		{
			// Every key is optional: a null field is left out rather than written as JSON null, so
			// a packet with nothing set serializes to an empty object.
			if(type != null)
				json.put("t", type);
			if(signature != null)
				json.put("sig", signature);
			if(clientVersion != null)
				json.put("cv", clientVersion);
			if(deviceId != null)
				json.put("dev_id", deviceId);
			if(mac != null)
				json.put("mac", mac);
			if(udid != null)
				json.put("udid", udid);
		}
		catch(JSONException e)
		{
			// A JSONException is logged, and whatever keys were already put are still returned.
			Log.e(getClass().getSimpleName(), "", e);
		}
		return json;
	}
}
