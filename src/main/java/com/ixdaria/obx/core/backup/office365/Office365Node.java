package com.ixdaria.obx.core.backup.office365;

import com.ixdaria.cbs.obs.access.user.backupSet.source.BackupSourceItem;

/**
 * A user or user group of a Microsoft 365 tenant as a backup set's source: its directory id, the
 * name shown and its source path ("Office 365/Users/&lt;user&gt;", "Office 365/Users (Group)/&lt;group&gt;").
 */
public class Office365Node implements BackupSourceItem
{
	private final String id;
	private final String displayName;
	private final String path;

	/**
	 * Nothing is checked or converted. Null or empty values are kept and returned exactly as
	 * given.
	 */
	public Office365Node(String id, String displayName, String path)
	{
		this.id = id;
		this.displayName = displayName;
		this.path = path;
	}

	public String getId()
	{
		return id;
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}

	@Override
	public String getPath()
	{
		return path;
	}
}
