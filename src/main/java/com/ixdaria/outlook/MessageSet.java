package com.ixdaria.outlook;

import java.util.Map;

/**
 * The messages of a mail folder (a delta query), read page by page.
 */
public class MessageSet extends GraphListIterator
{
	MessageSet(CloudRestService service, String startUrl, String[] path, Map query)
	{
		// Each page's items are read as MailMessage.
		super(service, MailMessage.class, startUrl, path, query);
	}
}
