/*
 * Gives each mailbox a text form of its display name followed by its bracketed address. Mailboxes
 * are ordered by comparing their address strings.
 */
package com.ixdaria.exchange;

public abstract class AbstractExchangeMailbox implements ExchangeMailbox, Comparable
{

	public int compareByAddress(ExchangeMailbox to)
	{
		return getAddress().compareTo(to.getAddress());
	}

	@Override
	public String toString()
	{
		return getDisplayName() + " [" + getAddress() + "]";
	}

	@Override
	public int compareTo(Object o)
	{
		// The cast throws ClassCastException when o is not an ExchangeMailbox.
		return compareByAddress(ExchangeMailbox.class.cast(o));
	}

}
