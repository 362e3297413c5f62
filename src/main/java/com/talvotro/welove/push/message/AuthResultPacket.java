/*
 * Reads the reply to login verification under command 20993: fromJson takes the result code from
 * ret and the text from msg.
 */
package com.talvotro.welove.push.message;

import org.json.JSONObject;

/**
 * 登录校验的返回结果
 *
 *
 */
public class AuthResultPacket extends BasePacket
{
	private static final String[] RESULT_NAMES = {"OK", "Auth Failed", "Server Busy"};
	
	private int result = 0;
	private String message;
	
	public AuthResultPacket()
	{
		setCommand((short) 20993);
	}
	
	public int getResult()
	{
		return result;
	}
	
	public AuthResultPacket fromJson(JSONObject json)
	{
		// A missing ret reads as 0, the same as the field's starting value.
		result = json.optInt("ret");
		message = json.optString("msg", null);
		return this;
	}

}
