package com.ixdaria.outlook;

/**
 * A mail folder as Graph gives it (mailFolder): its id (which is also its path in the service),
 * parent folder id and display name.
 */
public class FileDetails
{
	public String id;
	public String parentFolderId;
	public String displayName;

	public String getId()
	{
		return id;
	}

	public String getPath()
	{
		// The id doubles as the path; renaming through setName changes neither.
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

	/**
	 * Changes only the display name held here, not the service's folder.
	 */
	public void setName(String name)
	{
		this.displayName = name;
	}

	/** Graph mail folders carry no folder class: every one is a mail folder. */
	public String getFolderType()
	{
		return null;
	}
}
