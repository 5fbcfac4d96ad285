package com.ixdaria.outlook;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One page of the tasks of a To Do list, and the link to the next page when there is one.
 */
public class TaskPage
{
	/**
	 * Starts empty, so a response without "value" gives no items rather than null.
	 */
	@JsonProperty("value")
	private List<FileItem> items = new ArrayList<>();

	/**
	 * Null on the last page, where the response has no next link. It can also be set after
	 * parsing.
	 */
	@JsonProperty("@odata.nextLink")
	private String nextLink;

	public List<FileItem> getItems()
	{
		return items;
	}

	public String getNextLink()
	{
		return nextLink;
	}

	public void setNextLink(String nextLink)
	{
		this.nextLink = nextLink;
	}
}
