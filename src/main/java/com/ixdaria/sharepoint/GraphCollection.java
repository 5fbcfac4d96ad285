package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A listing of the Graph service read page by page: the first page, then each page the last one's
 * next link names (by its skip token), until none is named. Each page is asked through the
 * service's runner (a throttled request is tried again).
 */
public abstract class GraphCollection
{
	protected final GraphCloudService service;

	protected GraphCollection(GraphCloudService service)
	{
		this.service = service;
	}

	/** The page of the skip token, the first page for null. */
	protected abstract GraphPage fetch(String skipToken) throws CloudException;

	/**
	 * Every page is held in memory before anything is returned; an empty listing gives an empty
	 * list.
	 */
	public List<Map<String, Object>> getAll() throws Exception
	{
		List<Map<String, Object>> all = new ArrayList<>();
		String token = null;
		do
		{
			// Copied into an effectively final local so the lambda can capture this page's token.
			String skipToken = token;
			// Each page goes through the runner on its own, so a throttled page is tried again
			// without rereading the earlier ones.
			GraphPage page = (GraphPage) service.runner.run(getClass().getSimpleName() + ".fetch", () -> fetch(skipToken));
			all.addAll(page.getItems());
			// The listing ends at the first page with no next link; items keep page order.
			token = page.getNextLink() != null ? UrlUtil.getSkipToken(page.getNextLink()) : null;
		}
		while (token != null);
		return all;
	}
}
