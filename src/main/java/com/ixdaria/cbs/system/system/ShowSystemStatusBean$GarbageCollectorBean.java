/*
 * Carries one garbage collector's name, a time in milliseconds and a count, and builds display
 * forms of the name and the time.
 */
package com.ixdaria.cbs.system.system;

import org.apache.struts.action.ActionForm;

public class ShowSystemStatusBean$GarbageCollectorBean extends ActionForm
{
	private String type;
	
	private long time;	
	
	private long count;
	
	public ShowSystemStatusBean$GarbageCollectorBean()
	{
		// An empty type keeps getFormattedType from failing on a default instance.
		this("", 0, 0);
	}
	
	public ShowSystemStatusBean$GarbageCollectorBean(String type, long time, long count)
	{
		this.type = type;
		this.time = time;
		this.count = count;
	}

	public String getType()
	{
		return type;
	}
	
	/**
	 * Strips spaces, square brackets and hyphens, so "[G1 Young-Gen]" becomes "G1YoungGen". The
	 * brackets are escaped because replaceAll takes a regex.
	 */
	public String getFormattedType()
	{
		return type.replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("-", "");
	}

	public void setType(String type)
	{
		this.type = type;
	}
	
	public long getTime()
	{
		return time;
	}
	
	/**
	 * A negative time shows as "--". Hours do not wrap: 3723456 ms gives 01:02:03.456, and
	 * 90000000 ms gives 25:00:00.000.
	 */
	public String getFormattedTime()
	{
		if(time < 0)
		{
			return getDisplayValue("");
		}

		long ms = time % 1000;
		long sec = (time / 1000) % 60;
		long min = (time / (60*1000))  % 60;
		long hour = time / (60*60*1000);
		
		return String.format("%02d:%02d:%02d.%03d", hour, min, sec, ms);
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public long getCount()
	{
		return count;
	}

	public void setCount(long count)
	{
		this.count = count;
	}
	
	private String getDisplayValue(String value)
	{
		return !"".equals(value) ? value : "--";
	}
}
