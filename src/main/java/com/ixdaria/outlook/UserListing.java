package com.ixdaria.outlook;

import java.util.Iterator;

/**
 * The users folder: a folder for each user, named by the user's principal name.
 */
public class UserListing extends ItemListing
{
	private final Iterator users;

	public UserListing(BaseManager manager, Iterator users, boolean debug)
	{
		super(manager, debug);
		this.users = users;
	}

	@Override
	protected void addChildren()
	{
		// Drains the iterator, so a second call adds nothing.
		while (users.hasNext())
		{
			GraphUser user = (GraphUser) users.next();
			if (debug) System.out.println("[UserListing] " + user.getUserPrincipalName());
			// Without a display name, the principal name is also used as the label.
			options.add(new ListEntry(user.getUserPrincipalName(), user.getDisplayName() != null ? user.getDisplayName() : user.getUserPrincipalName(), ItemType.USER));
		}
	}
}
