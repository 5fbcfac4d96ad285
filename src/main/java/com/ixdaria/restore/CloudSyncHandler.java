package com.ixdaria.restore;

import java.util.LinkedList;

/**
 * The cloud sync of a Microsoft 365 backup: the sites (users) it keeps and the remote items
 * selected for it.
 */
public interface CloudSyncHandler extends CloudSync
{
	SiteItem createSiteItem(String key, String name) throws Exception;

	Object toRemoteFile(Office365ItemFile file);

	/**
	 * Untyped lists: nothing here fixes the element types of files or folders.
	 */
	void addRemoteItems(LinkedList files, LinkedList folders);
}
