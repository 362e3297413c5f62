package com.talvotro.welove.push.message;

/**
 * 所有推送数据包的父类
 *
 */
public class BasePacket
{
	//状态
	private int status;
	
	//命令ID
	private short command;
	
	
	/**
	 * Status here is separate from StatusPacket's own presenceStatus field.
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public short getCommand()
	{
		return command;
	}
	
	public void setCommand(short command)
	{
		this.command = command;
	}
	
	
}
