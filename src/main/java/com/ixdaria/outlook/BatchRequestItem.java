package com.ixdaria.outlook;

import java.util.Map;

/**
 * One request of a Graph JSON batch: its id in the batch, method, path (API version first) and
 * query, and the type its answer body maps onto.
 */
public class BatchRequestItem
{
	final String id;
	final RequestMethod method;
	final Class responseType;
	/**
	 * Segments joined under the API base; the first is the API version ("v1.0" or "beta").
	 */
	final String[] path;
	/**
	 * Null when the request takes no query parameters.
	 */
	final Map query;

	public BatchRequestItem(String id, RequestMethod method, Class responseType, String[] path, Map query)
	{
		this.id = id;
		this.method = method;
		this.responseType = responseType;
		this.path = path;
		this.query = query;
	}
}
