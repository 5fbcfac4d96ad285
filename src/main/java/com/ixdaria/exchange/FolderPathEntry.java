package com.ixdaria.exchange;

/**
 * The display name is used as the path too.
 */
class FolderPathEntry extends NamedEntry
{

	final EwsManager owner;
	final String displayName;

	FolderPathEntry( EwsManager pOwner, String pDisplayName )
	{
		owner = pOwner;
		displayName = pDisplayName;
	}

	@Override
	public String getPath()
	{
		return displayName;
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}
}
