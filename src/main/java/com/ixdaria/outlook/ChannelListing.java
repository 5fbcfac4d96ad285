package com.ixdaria.outlook;

import java.util.Collection;
import java.util.Iterator;

/**
 * The private channel sites of a team: a folder for each private channel, named by its id.
 */
public class ChannelListing extends ItemListing
{
	private final Collection channelIds;

	public ChannelListing(BaseManager manager, Collection channelIds, boolean debug)
	{
		super(manager, debug);
		this.channelIds = channelIds;
	}

	@Override
	protected void addChildren()
	{
		for (Iterator it = channelIds.iterator(); it.hasNext();)
		{
			// The id is the folder name as it stands, in the collection's order. The ids must be
			// Strings, or the cast throws.
			options.add(new ListEntry((String) it.next(), ItemType.CHANNEL));
		}
	}
}
