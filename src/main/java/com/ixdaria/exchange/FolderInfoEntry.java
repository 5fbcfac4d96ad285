/*
 * A named entry that reads from a wrapped folder record and uses the record's address as its path.
 */
package com.ixdaria.exchange;

class FolderInfoEntry extends NamedEntry
{
	private FolderRecord source;

	FolderInfoEntry( FolderRecord pSource )
	{
		source = pSource;
	}

	@Override
	public String getPath()
	{
		return source.getAddress();
	}

	@Override
	public String getDisplayName()
	{
		return source.getDisplayName();
	}
}
