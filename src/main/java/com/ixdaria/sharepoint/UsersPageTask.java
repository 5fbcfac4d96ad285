package com.ixdaria.sharepoint;

import java.util.List;
import java.util.concurrent.Callable;

/** A call of the Graph service its runner runs (and tries again when throttled): a page of the tenant's users (added to the list), answering the next page's skip token. */
public class UsersPageTask implements Callable
{
	private final GraphCloudService service;
	/**
	 * Shared across pages: each call adds that page's users to this same list.
	 */
	private final List users;
	private final boolean onlyTargetable;
	private final String skipToken;

	public UsersPageTask(GraphCloudService service, List users, boolean onlyTargetable, String skipToken)
	{
		this.service = service;
		this.users = users;
		this.onlyTargetable = onlyTargetable;
		this.skipToken = skipToken;
	}

	public Object call() throws Exception
	{
		// The list collects users across calls; the value returned is the skip token of the next
		// page.
		return service.fetchUsersPageByFilter(users, onlyTargetable, skipToken);
	}
}
