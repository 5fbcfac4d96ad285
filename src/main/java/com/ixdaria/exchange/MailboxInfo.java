package com.ixdaria.exchange;

/**
 * A mailbox as shown to the user: its display name.
 */
public interface MailboxInfo
{
	String getDisplayName();
}
