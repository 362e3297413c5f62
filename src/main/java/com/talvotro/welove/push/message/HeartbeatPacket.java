/*
 * Has no payload; constructing it only sets command 21011.
 */
package com.talvotro.welove.push.message;

/**
 * 心跳的包
 *
 */
public class HeartbeatPacket extends BasePacket
{
	public HeartbeatPacket()
	{
		setCommand((short)21011);
	}
}
