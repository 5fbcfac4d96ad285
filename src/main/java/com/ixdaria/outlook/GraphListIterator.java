package com.ixdaria.outlook;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Walks a Graph collection page by page: each page's "value" items are read as the element
 * class; "@odata.nextLink" names the next page, "@odata.deltaLink" (a delta query's last page)
 * is kept as the token of the next delta query. A start URL (a delta link) may stand for the
 * first request.
 */
public class GraphListIterator implements Iterator
{
	/**
	 * Unknown properties are ignored, so fields Graph adds do not break conversion.
	 */
	static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final CloudRestService service;
	private final Class type;
	private final String[] path;
	private final Map query;
	private String nextLink;
	private boolean started;
	private Iterator<JsonNode> current;
	private String deltaLink;

	protected GraphListIterator(CloudRestService service, Class type, String startUrl, String[] path, Map query)
	{
		this.service = service;
		this.type = type;
		this.path = path;
		this.query = query;
		// A start URL is requested as is, in place of the path and query.
		this.nextLink = startUrl;
	}

	@Override
	public boolean hasNext()
	{
		// started lets the first request run with no link; after that, pages end once nextLink is
		// null. Empty pages are skipped here.
		while ((current == null || !current.hasNext()) && (!started || nextLink != null))
		{
			String text = nextLink != null ? service.request(RequestMethod.GET, String.class, null, nextLink, null)
					: service.request(RequestMethod.GET, String.class, null, service.apiBaseUrl, path, query);
			started = true;
			try
			{
				JsonNode page = MAPPER.readTree(text);
				// A page without "value" gives an empty iterator, not a failure.
				current = page.path("value").iterator();
				nextLink = page.hasNonNull("@odata.nextLink") ? page.get("@odata.nextLink").asText() : null;
				if (page.hasNonNull("@odata.deltaLink"))
				{
					// Any later page that has a delta link overwrites it, so only the last one
					// stays.
					deltaLink = page.get("@odata.deltaLink").asText();
				}
			}
			catch (java.io.IOException e)
			{
				throw new IllegalStateException("[GraphListIterator] Bad page: " + text, e);
			}
		}
		return current != null && current.hasNext();
	}

	@Override
	public Object next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		// Each element is converted when taken, not when its page is read.
		return MAPPER.convertValue(current.next(), type);
	}

	/** The delta link of the last page, once every page is read. */
	public String getDeltaToken()
	{
		return deltaLink;
	}
}
