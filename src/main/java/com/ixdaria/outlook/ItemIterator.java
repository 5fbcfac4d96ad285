package com.ixdaria.outlook;

import java.util.Map;

/**
 * The events of a calendar, read page by page.
 */
public class ItemIterator extends GraphListIterator
{
	ItemIterator(CloudRestService service, String startUrl, String[] path, Map query)
	{
		super(service, ExchangeItem.class, startUrl, path, query);
	}
}
