package com.ixdaria.sharepoint;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One page of a Graph listing: its items (as Graph sends them) and the link to the next page. */
public class GraphPage
{
	/**
	 * Starts empty, so a page without "value" still gives an empty list rather than null.
	 */
	@JsonProperty("value")
	protected List<Map<String, Object>> items = new ArrayList<>();

	/**
	 * Null on the last page; GraphCollection stops there.
	 */
	@JsonProperty("@odata.nextLink")
	protected String nextLink;

	public List<Map<String, Object>> getItems()
	{
		return items;
	}

	public String getNextLink()
	{
		return nextLink;
	}
}
