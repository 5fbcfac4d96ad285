package com.ixdaria.exchange;

/**
 * An entry of EwsManager's mailbox list: its path (the mailbox address) and display name.
 */
public abstract class NamedEntry
{
	public abstract String getPath();

	public abstract String getDisplayName();
}
