package com.ixdaria.sharepoint;

import com.ixdaria.exchange.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/** The sites of the tenant (a search for all), page by page. */
public class SitePager extends Pager
{
	public SitePager(GraphCloudService service)
	{
		super(service);
	}

	protected GraphPage fetch(String skipToken)
	{
		Map<String, Object> params = new HashMap<>();
		// The search "*" matches every site the caller can see.
		params.put("search", "*");
		if (skipToken != null)
		{
			// Only later pages carry the skip token of the previous page. The first call passes
			// null.
			params.put("$skiptoken", skipToken);
		}
		return (GraphPage) service.performRequest(HttpMethod.GET, GraphPage.class, null, service.getBaseUrl(), new String[] { "v1.0", "sites" }, params);
	}
}
