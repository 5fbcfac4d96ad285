package com.ixdaria.outlook;

/**
 * The profile of a mailbox: its address and the name shown for it.
 */
public class ProfileInfo
{
	private final String mailboxAddress;
	private final String displayName;

	/**
	 * Either value may be null; nothing is checked.
	 */
	public ProfileInfo(String mailboxAddress, String displayName)
	{
		this.mailboxAddress = mailboxAddress;
		this.displayName = displayName;
	}

	public String getMailboxAddress()
	{
		return mailboxAddress;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
