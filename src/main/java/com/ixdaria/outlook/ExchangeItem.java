package com.ixdaria.outlook;

import java.util.Date;
import java.util.List;

/**
 * An event as Graph gives it: id, subject, last change, extended properties, attachments and
 * (when expanded) its calendar.
 */
public class ExchangeItem
{
	public String id;
	public String subject;
	public Date lastModifiedDateTime;
	public List<ExtendedProperty> singleValueExtendedProperties;
	public List<FileBlock> attachments;
	public ExchangeFolder calendar;

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return subject;
	}

	public Date getLastModifiedDateTime()
	{
		return lastModifiedDateTime;
	}

	/**
	 * Null unless set from the answer; holds ExtendedProperty entries.
	 */
	public List getExtendedProperties()
	{
		return singleValueExtendedProperties;
	}

	public List getBlocks()
	{
		return attachments;
	}

	/**
	 * Null unless the calendar was expanded.
	 */
	public ExchangeFolder getCalendar()
	{
		return calendar;
	}

	/**
	 * Sets the id on this item and answers the same item, so calls chain.
	 */
	public ExchangeItem withId(String id)
	{
		this.id = id;
		return this;
	}
}
