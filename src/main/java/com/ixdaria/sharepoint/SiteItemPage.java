package com.ixdaria.sharepoint;

import java.util.Map;
import java.util.Set;

/** A page of the items of a site list, each with its fields (the tenant's site lists name each site's SiteUrl). */
public class SiteItemPage extends GraphPage
{
	/** Adds the SiteUrl field of each item that has one. */
	public void collectUrls(Set urls)
	{
		for (Map<String, Object> item : items)
		{
			Object fields = item.get("fields");
			// Items without a fields map, or without SiteUrl, are passed over. A non-string value
			// is added as its text.
			Object url = fields instanceof Map ? ((Map) fields).get("SiteUrl") : null;
			if (url != null)
			{
				urls.add(url.toString());
			}
		}
	}
}
