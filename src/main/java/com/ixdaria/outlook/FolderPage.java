package com.ixdaria.outlook;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of mailbox folders: each folder's id, displayName, type and wellKnownName, and
 * whether more pages follow.
 */
public class FolderPage
{
	/**
	 * Starts empty, so a page without "value" gives no folders instead of null.
	 */
	@JsonProperty("value")
	private List<Map<String, Object>> folders = new ArrayList<>();

	@JsonProperty("@odata.nextLink")
	private String nextLink;

	public List<Map<String, Object>> getFolders()
	{
		return folders;
	}

	public boolean hasNext()
	{
		return nextLink != null;
	}
}
