package com.ixdaria.outlook;

import java.util.Iterator;

/**
 * A group of users: a folder for each user among the group's members (through nested groups
 * too), named by the user's principal name. No service (not signed in to Graph): an empty folder.
 */
public class GroupMemberListing extends ItemListing
{
	private final String groupId;
	private final GraphService graphService;

	public GroupMemberListing(BaseManager manager, String groupId, GraphService graphService, boolean debug)
	{
		super(manager, debug);
		this.groupId = groupId;
		this.graphService = graphService;
	}

	@Override
	protected void addChildren() throws Exception
	{
		// Without a Graph service the folder gets no entries.
		if (graphService == null) return;
		for (Iterator it = graphService.listGroupTransitiveMembers(groupId).iterator(); it.hasNext();)
		{
			GraphUser user = (GraphUser) it.next();
			// The entry name is the principal name; the display name falls back to it.
			options.add(new ListEntry(user.getUserPrincipalName(), user.getDisplayName() != null ? user.getDisplayName() : user.getUserPrincipalName(), ItemType.USER));
		}
	}
}
