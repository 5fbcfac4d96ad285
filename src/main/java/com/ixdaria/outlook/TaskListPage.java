package com.ixdaria.outlook;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One page of To Do task lists, and the link to the next page when there is one.
 */
public class TaskListPage
{
	/**
	 * Starts empty, so a response without "value" gives no items rather than null.
	 */
	@JsonProperty("value")
	private List<DirectoryItem> items = new ArrayList<>();

	/**
	 * Null on the last page, where the response has no next link.
	 */
	@JsonProperty("@odata.nextLink")
	private String nextLink;

	public List<DirectoryItem> getItems()
	{
		return items;
	}

	public String getNextLink()
	{
		return nextLink;
	}
}
