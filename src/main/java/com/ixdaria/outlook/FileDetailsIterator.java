package com.ixdaria.outlook;

import java.util.Map;

/**
 * The child folders of a mail folder, read page by page.
 */
public class FileDetailsIterator extends GraphListIterator
{
	/**
	 * With startUrl null, the first page is read from the path and query.
	 */
	FileDetailsIterator(CloudRestService service, String startUrl, String[] path, Map query)
	{
		super(service, FileDetails.class, startUrl, path, query);
	}
}
