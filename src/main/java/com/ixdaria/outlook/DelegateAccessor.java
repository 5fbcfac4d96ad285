package com.ixdaria.outlook;

/**
 * EWS access through the signed-in user's account, opening the other mailboxes as their delegate.
 */
public class DelegateAccessor extends MailboxAccessor
{
	public DelegateAccessor(Object owner, CloudConfig settings)
	{
		super(owner, settings);
	}

	public boolean isImpersonation()
	{
		// Always false: the other mailboxes are opened with delegate rights, not by impersonation.
		return false;
	}
}
