package com.ixdaria.outlook;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

/**
 * A message as Graph gives it: id (also its path in the service), parent folder, subject, received
 * time and attachments; "@removed" marks one a delta query reports deleted.
 */
public class MailMessage implements DeltaItem
{
	public String id;
	public String parentFolderId;
	public String subject;
	public Date receivedDateTime;
	public List<FileBlock> attachments;
	@JsonProperty("@removed")
	public Object removed;

	public String getId()
	{
		return id;
	}

	/**
	 * The id serves as the path, so a message's path does not change with its subject.
	 */
	public String getPath()
	{
		return id;
	}

	public String getFolderId()
	{
		return parentFolderId;
	}

	public String getName()
	{
		return subject;
	}

	public Date getReceivedDate()
	{
		return receivedDateTime;
	}

	/**
	 * Raw list of the attachments; null when the JSON had none.
	 */
	public List getBlocks()
	{
		return attachments;
	}

	/** The message's key in a delta listing: its id. */
	@Override
	public String getKey()
	{
		return id;
	}

	@Override
	public boolean isDeleted()
	{
		return removed != null;
	}

	public MailMessage withId(String id)
	{
		this.id = id;
		return this;
	}

	public MailMessage withName(String name)
	{
		this.subject = name;
		return this;
	}
}
