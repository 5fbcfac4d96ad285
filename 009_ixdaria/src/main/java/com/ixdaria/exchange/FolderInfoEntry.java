package com.ixdaria.exchange;

/**
 * Passes path and display name calls to the wrapped folder info.
 */
class FolderInfoEntry extends NamedEntry
{
	private EwsFolderInfo source;

	FolderInfoEntry( EwsFolderInfo pSource )
	{
		source = pSource;
	}

	@Override
	public String getPath()
	{
		return source.getPath();
	}

	@Override
	public String getDisplayName()
	{
		return source.getDisplayName();
	}
}
