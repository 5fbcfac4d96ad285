package com.ixdaria.outlook;

import java.util.Iterator;

/**
 * The channels of a Graph listing, one ChannelInfo at a time.
 */
public class ChannelIterator
{
	private final Iterator channels;

	public ChannelIterator(Iterator channels)
	{
		this.channels = channels;
	}

	public boolean hasNext()
	{
		return channels.hasNext();
	}

	public ChannelInfo nextChannel()
	{
		// The wrapped iterator must yield ChannelInfo; anything else throws ClassCastException.
		return (ChannelInfo) channels.next();
	}
}
