package com.ixdaria.outlook;

import java.util.Map;

/**
 * Calendars, or the mailbox folders of one class, read page by page.
 */
public class FolderIterator extends GraphListIterator
{
	/**
	 * Each page item is read as this package's ExchangeFolder.
	 */
	FolderIterator(CloudRestService service, String startUrl, String[] path, Map query)
	{
		super(service, ExchangeFolder.class, startUrl, path, query);
	}
}
