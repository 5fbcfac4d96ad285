package com.ixdaria.sharepoint;

import com.ixdaria.exchange.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/** The messages at an address (e.g. a chat's messages) that the filter selects, page by page. */
public class FilteredMessageCollection extends MessageCollection
{
	private final String url;

	public FilteredMessageCollection(GraphCloudService service, String url)
	{
		super(service);
		this.url = url;
	}

	protected GraphPage fetch(String skipToken)
	{
		Map<String, Object> params = new HashMap<>();
		// The filter and the skip token are each sent only when set; with neither, the request
		// carries no parameters of its own.
		if (filter != null)
		{
			params.put("$filter", filter);
		}
		if (skipToken != null)
		{
			params.put("$skiptoken", skipToken);
		}
		return (GraphPage) service.performRequest(HttpMethod.GET, MessagePage.class, null, url, null, params);
	}
}
