package com.ixdaria.outlook;

import java.util.Iterator;

/**
 * A folder of groups: a folder for each group, named by the group's id and showing its display
 * name. No groups (not signed in to Graph): an empty folder.
 */
public class MemberListing extends ItemListing
{
	private final Iterator groups;
	private final ItemType type;

	public MemberListing(BaseManager manager, Iterator groups, ItemType type, boolean debug)
	{
		super(manager, debug);
		this.groups = groups;
		this.type = type;
	}

	@Override
	protected void addChildren()
	{
		// A null iterator gives an empty folder.
		while (groups != null && groups.hasNext())
		{
			GraphGroup group = (GraphGroup) groups.next();
			if (debug) System.out.println("[MemberListing] " + group.getId() + " " + group.getDisplayName());
			// A group without a display name shows its id.
			options.add(new ListEntry(group.getId(), group.getDisplayName() != null ? group.getDisplayName() : group.getId(), type));
		}
	}
}
