/*
 * One row of a user log page, holding a row number, a millisecond timestamp, a message and a total
 * count set after construction. getTimestamp formats the time using the configured formats or
 * fixed fallbacks, and getWrapMessage turns the message into HTML-escaped text with line breaks
 * inserted.
 */
package com.ixdaria.obs.www.user.bean;

import com.ixdaria.afc.util.DateFormatUtil;
import com.ixdaria.obs.core.ObsSettings;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.text.StringEscapeUtils;

public class ShowUserLogForm$UserLogBean
{
	private long rowNum;
	private long timestamp;
	private String message;
	private long totalCount;
	private boolean showDate;

	public ShowUserLogForm$UserLogBean(long rn, long ts, String msg, boolean showDate)
	{
		rowNum = rn;
		timestamp = ts;
		message = msg;
		this.showDate = showDate;
	}

	/**
	 * A timestamp of -1 yields "-". With showDate off and no time format configured, only the time
	 * is printed, for example "03:05:09 PM"; Locale.US keeps AM/PM in English.
	 */
	public String getTimestamp()
	{
		if (timestamp == -1)
		{
			return "-";
		}
		
		String date = "";
		
		if (showDate)
		{
			if (ObsSettings.getDateFormat() != null && !"".equals(ObsSettings.getDateFormat()))
			{
				date += DateFormatUtil.format(new Date(timestamp), ObsSettings.getDateFormat(), Locale.US);
			}
			else
			{
				date += DateFormatUtil.format(new Date(timestamp), "yyyy-MM-dd", Locale.US);
			}
			
			date += " ";
		}

		if (ObsSettings.getTimeFormat() != null && !"".equals(ObsSettings.getTimeFormat()))
		{
			date += DateFormatUtil.format(new Date(timestamp), ObsSettings.getTimeFormat(), Locale.US);
		}
		else
		{
			date += DateFormatUtil.format(new Date(timestamp), "hh:mm:ss a", Locale.US);
		}
		
		return date;
	}

	/**
	 * Escapes each character for HTML and puts "<br>" before a non-space character once it is more
	 * than 100 characters past the last space or break. With a space at index 10, the break lands
	 * before index 111, since 111 - 10 = 101. A message with no spaces is never wrapped.
	 */
	public String getWrapMessage()
	{
		StringBuffer sb = new StringBuffer(message.length() * 2);
		int lastPos = 0;
		int spaceCount = 0;

		for (int i = 0; i < message.length(); i++)
		{
			if (Character.isSpaceChar(message.charAt(i)))
			{
				lastPos = i;
				spaceCount++;
			}

			if (spaceCount > 0 && (i - lastPos) > 100 && !Character.isSpaceChar(message.charAt(i)))
			{
				sb.append("<br>");
				lastPos = i;
			}

			sb.append(StringEscapeUtils.escapeHtml4(String.valueOf(message.charAt(i))));
		}

		return sb.toString();
	}

	public String getMessage()
	{
		return message;
	}

	public long getRowNum()
	{
		return rowNum;
	}

	public void setRowNum(long rn)
	{
		rowNum = rn;
	}

	public void setTotalCount(long tc)
	{
		totalCount = tc;
	}

	public long getTotalCount()
	{
		return totalCount;
	}
}
