package com.ixdaria.outlook;

import java.util.Map;

/**
 * The child folders of a contact folder, read page by page.
 */
public class DirIterator extends GraphListIterator
{
	DirIterator(CloudRestService service, String startUrl, String[] path, Map query)
	{
		// Each page is mapped onto DirRecord, so only the id and displayName are kept.
		super(service, DirRecord.class, startUrl, path, query);
	}
}
