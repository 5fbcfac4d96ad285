package com.ixdaria.outlook;

import java.util.Collection;
import java.util.Iterator;

/**
 * A user's Teams chats: a folder for each chat, named by its id.
 */
public class TeamChannelListing extends ItemListing
{
	/**
	 * Each element must be a String id; addChildren casts it.
	 */
	private final Collection chatIds;

	public TeamChannelListing(BaseManager manager, Collection chatIds, boolean debug)
	{
		super(manager, debug);
		this.chatIds = chatIds;
	}

	@Override
	protected void addChildren()
	{
		for (Iterator it = chatIds.iterator(); it.hasNext();)
		{
			// An element that is not a String fails with ClassCastException. Chats are listed as
			// channel entries.
			options.add(new ListEntry((String) it.next(), ItemType.CHANNEL));
		}
	}
}
