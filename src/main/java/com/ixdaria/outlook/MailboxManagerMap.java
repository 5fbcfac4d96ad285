package com.ixdaria.outlook;

/**
 * The mailbox managers a manager has opened, by mailbox key (user principal name, group id,
 * "&lt;ARCHIVE&gt;" + user, "&lt;PUBLIC_FOLDER&gt;"), whatever the case.
 */
public class MailboxManagerMap extends MailboxKeyMap
{
	public MailboxManagerMap(Object owner)
	{
		// Keys such as "<ARCHIVE>" + user match whatever the user's case.
		super(owner);
	}
}
