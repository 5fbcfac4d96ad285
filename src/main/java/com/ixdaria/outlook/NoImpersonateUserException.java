package com.ixdaria.outlook;

/**
 * No member or owner of a private group has a mailbox the account may act for.
 */
public class NoImpersonateUserException extends CloudException
{
	public NoImpersonateUserException(String groupId)
	{
		// The message names the group whose mailbox has no usable member.
		super("No user to act for in the mailbox of group " + groupId);
	}
}
