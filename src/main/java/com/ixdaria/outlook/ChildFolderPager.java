/*
 * Pages through the child folders of one mailbox folder, asking the service for the page that
 * starts at each requested offset.
 */
package com.ixdaria.outlook;

/**
 * The child folders of one mailbox folder.
 */
class ChildFolderPager extends FolderPager
{
	private final OutlookService service;
	private final String folderId;

	ChildFolderPager(OutlookService service, String folderId)
	{
		this.service = service;
		this.folderId = folderId;
	}

	@Override
	protected FolderPage fetch(int offset)
	{
		return service.fetchChildFolders(folderId, offset);
	}
}
