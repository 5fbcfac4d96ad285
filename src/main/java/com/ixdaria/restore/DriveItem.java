package com.ixdaria.restore;

/**
 * A file or folder of a user's OneDrive or a site's library, known by the drive's item id.
 */
public class DriveItem extends Office365Item
{
	private final String uniqueId;

	public DriveItem(String uniqueId, String name, boolean isDirectory, long lastModified)
	{
		// The name serves as both names; the drive item id is the identity.
		super(name, name, null, isDirectory ? NodeType.DIRECTORY : NodeType.FILE);
		this.uniqueId = uniqueId;
		this.lastModified = lastModified;
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

	@Override
	public String getId()
	{
		// Returns the drive's item id, not the name.
		return uniqueId;
	}
}
