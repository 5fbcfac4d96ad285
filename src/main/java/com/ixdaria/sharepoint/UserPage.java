/*
 * One page of users as Graph answers it in JSON, mapped by Jackson from its value array and its
 * next-page link.
 */
package com.ixdaria.sharepoint;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** A page of users. */
public class UserPage
{
	@JsonProperty("value")
	private List<User> users = new ArrayList<>();

	/**
	 * Null on the last page, where UserCollection stops fetching.
	 */
	@JsonProperty("@odata.nextLink")
	private String nextLink;

	public List<User> getUsers()
	{
		return users;
	}

	public String getNextLink()
	{
		return nextLink;
	}
}
