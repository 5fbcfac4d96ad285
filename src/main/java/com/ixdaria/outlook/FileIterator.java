package com.ixdaria.outlook;

import java.util.Map;

/**
 * The contacts of a contact folder, read page by page.
 */
public class FileIterator extends GraphListIterator
{
	/**
	 * Each "value" item of a page is read as FileRecord.
	 */
	FileIterator(CloudRestService service, String startUrl, String[] path, Map query)
	{
		super(service, FileRecord.class, startUrl, path, query);
	}
}
