/*
 * Holds a contact in Graph's JSON fields; the id and parent setters return the record itself, so
 * calls can be chained.
 */
package com.ixdaria.outlook;

import java.util.Date;

/**
 * A contact as Graph gives it (id, parentFolderId, displayName, lastModifiedDateTime).
 */
public class FileRecord
{
	public String id;
	public String parentFolderId;
	public String displayName;
	/**
	 * getDate answers this field as it stands, null when unset.
	 */
	public Date lastModifiedDateTime;

	public String getId()
	{
		return id;
	}

	public String getParentId()
	{
		return parentFolderId;
	}

	public String getName()
	{
		return displayName;
	}

	public Date getDate()
	{
		return lastModifiedDateTime;
	}

	public FileRecord setId(String id)
	{
		this.id = id;
		return this;
	}

	public FileRecord setParentId(String parentId)
	{
		this.parentFolderId = parentId;
		return this;
	}
}
