/*
 * Holds a site's lists, bound by Jackson from the "value" array; empty when the response lacks
 * that field.
 */
package com.ixdaria.sharepoint;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** The lists of a site. */
public class SiteListPage
{
	@JsonProperty("value")
	private List<SiteList> lists = new ArrayList<>();

	public List<SiteList> getLists()
	{
		return lists;
	}
}
