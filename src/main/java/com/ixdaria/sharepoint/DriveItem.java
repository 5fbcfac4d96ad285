package com.ixdaria.sharepoint;

import java.util.Map;

/** An item of a drive (a file or folder) as Graph sends it. */
public class DriveItem
{
	public String id;
	public String name;
	public String webUrl;
	public Map<String, Object> parentReference;

	public String getId()
	{
		return id;
	}

	public String getWebUrl()
	{
		return webUrl;
	}

	/** The id of the drive that holds the item. */
	public String getDriveId()
	{
		// Null when the item has no parent reference or the reference has no driveId.
		return parentReference != null ? (String) parentReference.get("driveId") : null;
	}
}
