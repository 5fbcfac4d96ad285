package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;

/** Users Graph answered (e.g. a group's members): the page given, then each next page. */
public class UserCollection
{
	private final GraphCloudService service;
	private final UserPage first;

	public UserCollection(GraphCloudService service, UserPage first)
	{
		this.service = service;
		this.first = first;
	}

	public List<User> getUsers() throws CloudException
	{
		List<User> users = new ArrayList<>();
		// The given first page is used as it is and never fetched; paging stops at a page without
		// nextLink, and a null first page gives an empty list.
		for (UserPage page = first; page != null; page = page.getNextLink() != null ? service.listNextUsersPage(page.getNextLink()) : null)
		{
			users.addAll(page.getUsers());
		}
		return users;
	}
}
