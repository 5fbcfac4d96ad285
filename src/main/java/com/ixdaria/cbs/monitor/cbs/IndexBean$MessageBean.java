/*
 * Struts ActionForm that carries one message: its time, type, publication date, title, link,
 * content and type image URL. It has plain accessors, plus two derived getters that render the
 * time as epoch milliseconds and the publication date as a yyyy-MM-dd string.
 */
package com.ixdaria.cbs.monitor.cbs;

import com.ixdaria.afc.util.DateUtil;

import java.util.Date;

import org.apache.struts.action.ActionForm;

public class IndexBean$MessageBean extends ActionForm
{
	private Date time;
	private String type;
	private Date pubDate;
	private String title;
	private String link;
	private String content;
	private String typeImageUrl;

	/**
	 * Fills both dates with the current time and every string with "", so the formatted getters
	 * have values to work on until a setter replaces them.
	 */
	public IndexBean$MessageBean()
	{
		this(new Date(), "", new Date(), "", "", "", "");
	}

	public IndexBean$MessageBean(Date time, String type, Date pubDate, String title, String link, String content, String typeImageUrl)
	{
		this.time = time;
		this.type = type;

		this.pubDate = pubDate;
		this.title = title;

		this.link = link;
		this.content = content;
		this.typeImageUrl = typeImageUrl;
	}

	public Date getTime()
	{
		return time;
	}

	/**
	 * Returns milliseconds since the epoch, not formatted text.
	 */
	public long getFormattedTime()
	{
		return time.getTime();
	}

	public void setTime(Date time)
	{
		this.time = time;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public Date getPubDate()
	{
		return pubDate;
	}

	public String getFormattedPubDate()
	{
		// Formats only the day, so two messages published on the same day show the same value.
		return DateUtil.format(pubDate, "yyyy-MM-dd");
	}

	public void setPubDate(Date pubDate)
	{
		this.pubDate = pubDate;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getTypeImageUrl()
	{
		return typeImageUrl;
	}

	public void setTypeImageUrl(String typeImageUrl)
	{
		this.typeImageUrl = typeImageUrl;
	}
}
