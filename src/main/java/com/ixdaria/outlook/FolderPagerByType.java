package com.ixdaria.outlook;

/**
 * The folders of a mailbox of one type (all folders when the type is empty).
 */
class FolderPagerByType extends FolderPager
{
	private final OutlookService service;
	private final String type;

	FolderPagerByType(OutlookService service, String type)
	{
		this.service = service;
		this.type = type;
	}

	@Override
	protected FolderPage fetch(int offset)
	{
		// The offset is the number of folders already read, used as $skip.
		return service.fetchFolders(type, offset);
	}
}
