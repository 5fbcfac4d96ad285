/*
 * Holds one network sample: bits received, bits sent and a time value, read and written through
 * plain getters and setters.
 */
package com.ixdaria.cbs.system.system;

import org.apache.struts.action.ActionForm;

public class ShowSystemStatusBean$NetworkReceiveSendBean extends ActionForm
{
	private long receiveBits;
	
	private long sendBits;
	
	private long time;
	
	public ShowSystemStatusBean$NetworkReceiveSendBean()
	{
		// With no arguments, every field starts at -1.
		this(-1, -1, -1);
	}
	
	public ShowSystemStatusBean$NetworkReceiveSendBean(long receiveBits, long sendBits, long time)
	{
		this.receiveBits = receiveBits;
		this.sendBits = sendBits;
		this.time = time;
	}

	public long getReceiveBits()
	{
		return receiveBits;
	}

	public void setReceiveBits(long receiveBits)
	{
		this.receiveBits = receiveBits;
	}

	public long getSendBits()
	{
		return sendBits;
	}

	public void setSendBits(long sendBits)
	{
		this.sendBits = sendBits;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}
	
}
